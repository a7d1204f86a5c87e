/*
 * Screen for reporting a user: it shows the reported user's avatar and name from the launching
 * intent, lets the user pick one of six report types, write a reason of up to 100 characters and
 * attach up to four local pictures. Picked images are copied to cache files, and their paths go
 * into pictureUrls; refreshPictures redraws the four picture slots from that list after every add
 * or delete. On submit, requestReport checks the type and the reason, sets submitting, uploads
 * each picture on the IO dispatcher and sends the report. It then switches back to the main thread
 * to clear submitting, and on success it also finishes the screen. The submitting LiveData drives
 * the button state and loading view, and ThemeManager.theme recolors the views whenever it
 * changes.
 */
package melnovio.tenacity.tas.content

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.copyUriToCacheFile
import core.dpToPx
import core.getAppContext
import core.getCircleCropTransform
import core.getColor
import core.getImageDetails
import core.getScreenWidth
import core.hideKeyboard
import core.loadImage
import core.setOnSingleClickListener
import core.showImage
import core.showTip
import core.uploadFileToOSS
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvReport : SuperActivity() {

    //////////////////////////////数据/////////////////////////////
    // 选择图片
    private val pickMediaLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        val cacheFile = copyUriToCacheFile(getAppContext(), uri)
        // The cached copy is handed over as an absolute path; a null result still reaches
        // addPicture, which shows a tip instead of adding anything.
        addPicture(cacheFile?.absolutePath)
    }

    private val topLayout: TitleLayout by lazy { findViewById(R.id.topLayout) }
    /**
     * Intent extras are read lazily on first access. reportId falls back to 0 and reportSource to
     * 2 when absent, and both go unchanged to createReport.
     */
    private val reportId by lazy { intent.getIntExtra("reportId", 0) }
    private val userName by lazy { intent.getStringExtra("userName") }
    private val avatar by lazy { intent.getStringExtra("avatar") }
    private val reportSource by lazy { intent.getIntExtra("reportSource", 2) }

    private val reason: EditText by lazy { findViewById(R.id.reason) }
    private val limit: TextView by lazy { findViewById(R.id.limit) }
    private val avatarView: ImageView by lazy { findViewById(R.id.avatar) }
    private val nameView: TextView by lazy { findViewById(R.id.name) }

    /**
     * Labels are matched to the three view arrays by index, so all four arrays must keep the same
     * order and length of six. The chosen label itself is what gets sent as the report type.
     */
    private val typeTexts by lazy { arrayOf("涉政/谩骂", "广告/推销", "低俗/色情", "欺骗", "盗图/侵权", "其它原因") }
    private val typeViews by lazy {
        arrayOf(
            findViewById<View>(R.id.type1),
            findViewById<View>(R.id.type2),
            findViewById<View>(R.id.type3),
            findViewById<View>(R.id.type4),
            findViewById<View>(R.id.type5),
            findViewById<View>(R.id.type6)
        )
    }
    private val typeImageViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.type1Image),
            findViewById<ImageView>(R.id.type2Image),
            findViewById<ImageView>(R.id.type3Image),
            findViewById<ImageView>(R.id.type4Image),
            findViewById<ImageView>(R.id.type5Image),
            findViewById<ImageView>(R.id.type6Image)
        )
    }
    private val typeTextViews by lazy {
        arrayOf(
            findViewById<TextView>(R.id.type1Text),
            findViewById<TextView>(R.id.type2Text),
            findViewById<TextView>(R.id.type3Text),
            findViewById<TextView>(R.id.type4Text),
            findViewById<TextView>(R.id.type5Text),
            findViewById<TextView>(R.id.type6Text)
        )
    }

    /**
     * There are four picture slots. The slot whose index equals pictureUrls.size is the add slot,
     * earlier slots show pictures and later ones are hidden, which caps attachments at four.
     */
    private val pictureViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.p1),
            findViewById<ImageView>(R.id.p2),
            findViewById<ImageView>(R.id.p3),
            findViewById<ImageView>(R.id.p4)
        )
    }
    private val pictureAddViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.p1Add),
            findViewById<ImageView>(R.id.p2Add),
            findViewById<ImageView>(R.id.p3Add),
            findViewById<ImageView>(R.id.p4Add)
        )
    }
    private val pictureDeleteViews by lazy {
        arrayOf(
            findViewById<TextView>(R.id.p1Delete),
            findViewById<TextView>(R.id.p2Delete),
            findViewById<TextView>(R.id.p3Delete),
            findViewById<TextView>(R.id.p4Delete)
        )
    }

    private val submit by lazy { findViewById<View>(R.id.submit) }
    private val submitLoading by lazy { findViewById<View>(R.id.submitLoading) }
    /**
     * True while a report request is in flight. It has no value until the first submit, so its
     * observer does not run before then.
     */
    private val submitting = MutableLiveData<Boolean>()


    //////////////////////////////变量/////////////////////////////
    private val pictureUrls = mutableListOf<String>()

    /**
     * Label of the selected report type; it stays null until a type is clicked, and requestReport
     * rejects it while null.
     */
    private var reportType: String? = null

    //////////////////////////////函数/////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.atv_report)

        topLayout.loadingText.text = "举报"

        // 点击空白地方，隐藏键盘
        findViewById<View>(R.id.root).setOnTouchListener { v, event ->
            hideKeyboard(this)
            // Returning false leaves the touch event unconsumed, so normal handling continues
            // after the keyboard is hidden.
            false
        }
        avatarView.loadImage(avatar, dpToPx(60), dpToPx(60), getCircleCropTransform())
        nameView.text = userName


        // 详情输入框
        val inputFilter = InputFilter.LengthFilter(100)
        // The filter stops input beyond 100 characters, which matches the counter below.
        reason.filters = arrayOf(inputFilter)
        reason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val len = s?.length ?: 0
                // For example, 12 typed characters show 12/100; a null Editable counts as 0.
                limit.text = "$len/100"
            }
        })

        // 举报类型
        typeTexts.forEachIndexed { index, s ->
            setOnSingleClickListener(typeViews[index]) {
                // Each image view's tag holds its label, set just below before any click can
                // happen. Comparing tags therefore ticks only the clicked type and unticks the
                // other five.
                reportType = s
                for (i in 0 until typeImageViews.size) {
                    val itemImageView = typeImageViews[i]
                    val iText = itemImageView.tag.toString()

                    val resId = if (iText == s) R.mipmap.checkbox_selected
                    else R.mipmap.checkbox_normal
                    itemImageView.setImageResource(resId)
                }
            }
            typeImageViews[index].tag = s
            typeTextViews[index].text = s
        }

        // 举报图片
        pictureDeleteViews.forEach { v ->
            setOnSingleClickListener(v) {
                // The tag is the path of the picture this delete view sits on, as set by
                // refreshPictures. An empty tag marks a slot with no picture, so the click does
                // nothing.
                val url = v.tag.toString()
                if (url.isNotEmpty()) {
                    // remove drops the first entry equal to the path; after the refresh, the later
                    // pictures shift down one slot.
                    pictureUrls.remove(url)
                    refreshPictures()
                }
            }
        }
        pictureViews.forEachIndexed { index, v ->
            setOnSingleClickListener(v) {
                // With two pictures, a click on slot 2 opens the picker for any image type, while
                // clicks on slots 0 and 1 preview their pictures.
                if (pictureUrls.size == index)
                    pickMediaLauncher.launch("image/*")
                else
                    showImage(v, pictureUrls[index], false)
            }
        }

        // 提交
        setOnSingleClickListener(submit) {
            requestReport()
        }
        // The disabled button blocks a second submit while the 0.5 alpha and the loading view show
        // that a request is pending.
        submitting.observe(this) {
            submit.isEnabled = !it
            submit.alpha = if (it) 0.5F else 1.0F
            submitLoading.visibility = if (it) View.VISIBLE else View.GONE
        }

        // The first draw uses an empty list: slot 0 becomes the add slot and slots 1 to 3 are
        // hidden.
        refreshPictures()

        // 主题
        val typeTitle = findViewById<TextView>(R.id.typeTitle)
        val typeUser = findViewById<TextView>(R.id.typeUser)
        val reasonTitle = findViewById<TextView>(R.id.reasonTitle)
        val pictureTitle = findViewById<TextView>(R.id.pictureTitle)
        // A true theme value selects the first color of each pair and false the second. Every
        // color is reapplied on each change, so the views never mix both sets.
        ThemeManager.theme.observe(this) {
            nameView.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))

            typeUser.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            typeTitle.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))

            for (typeView in typeViews) {
                typeView.setBackgroundColor(if (it) getColor("#f5f5f5") else getColor("#212429"))
            }
            for (typeTextView in typeTextViews) {
                typeTextView.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            }
            for (imageView in typeImageViews) {
                imageView.imageTintList = ColorStateList.valueOf(if (it) getColor("#101418") else getColor("#FFFFFF"))
            }

            reasonTitle.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            limit.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            reason.setBackgroundColor(if (it) getColor("#f5f5f5") else getColor("#212429"))
            reason.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            reason.setHintTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))

            pictureTitle.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            for (pictureView in pictureViews) {
                pictureView.setBackgroundColor(if (it) getColor("#f5f5f5") else getColor("#212429"))
            }
            for (imageView in pictureAddViews) {
                imageView.imageTintList = ColorStateList.valueOf(if (it) getColor("#566470") else getColor("#FFFFFF"))
            }
        }
    }

    /**
     * A null path shows a tip and leaves the list unchanged; otherwise the path is appended and
     * the slots are redrawn.
     */
    private fun addPicture(filePath: String?) {
        if (filePath == null) {
            showTip("未选择媒体文件")
            return
        }
        pictureUrls.add(filePath)
        refreshPictures()
    }

    /**
     * Walks the four slots with a parallel index compared against the list size. For example, with
     * one picture, slot 0 shows it with its delete button tagged with the path, slot 1 becomes the
     * add slot, and slots 2 and 3 are hidden.
     */
    private fun refreshPictures() {
        var index = 0
        for (imageView in pictureViews) {
            if (pictureUrls.size == index) {
                // Clearing the tags makes the delete click on this slot a no-op.
                imageView.tag = ""
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(android.R.color.transparent)
                pictureAddViews[index].visibility = View.VISIBLE

                pictureDeleteViews[index].visibility = View.GONE
                pictureDeleteViews[index].tag = ""
            } else if (pictureUrls.size < index) {
                imageView.tag = ""
                // INVISIBLE rather than GONE keeps the slot's space in the layout.
                imageView.visibility = View.INVISIBLE
                pictureAddViews[index].visibility = View.GONE

                pictureDeleteViews[index].visibility = View.GONE
                pictureDeleteViews[index].tag = ""
            } else {
                imageView.visibility = View.VISIBLE
                pictureAddViews[index].visibility = View.GONE

                val itemUrl = pictureUrls[index]
                imageView.tag = itemUrl
                // The thumbnail is loaded from the local path at a square size of a quarter of the
                // screen width.
                imageView.loadImage(itemUrl, getScreenWidth() / 4, getScreenWidth() / 4, isLocal = true)

                pictureDeleteViews[index].visibility = View.VISIBLE
                pictureDeleteViews[index].tag = itemUrl
            }
            index++
        }
    }

    /**
     * Validates locally before any upload. The type must be chosen and the trimmed reason must not
     * be empty; each failure shows a tip and returns without setting submitting.
     */
    private fun requestReport() {
        // Copied to a local val so the null check smart-casts it for use inside the coroutine.
        val reportType = this.reportType
        if (reportType == null || reportType.isEmpty()) {
            showTip("请选择举报类型")
            return
        }
        val userInputReason = reason.text.toString().trim()
        if (userInputReason.isEmpty()) {
            showTip("请输入举报原因")
            return
        }
        submitting.value = true
        // Snapshot of the paths, so deletes made during the upload do not change the list being
        // iterated on the IO thread.
        val paths = pictureUrls.toList()
        // Runs in lifecycleScope, so the work is cancelled with the activity; uploads run one
        // after another in list order.
        lifecycleScope.launch(Dispatchers.IO) {
            val fullImageUrlList = mutableListOf<String>()
            for (path in paths) {
                // 上传到 OSS
                val url = uploadFileToOSS(File(path), true)
                // 图片宽高
                val pair = getImageDetails(path)
                // Each entry joins the uploaded URL with the two values from getImageDetails using
                // #, for example url#1080#720 for a 1080 by 720 image.
                fullImageUrlList.add("$url#${pair.first}#${pair.second}")
            }
            // The entries become one comma-separated string, which is empty when no pictures were
            // attached.
            val pictureUrlListJson = if (fullImageUrlList.isEmpty()) "" else fullImageUrlList.joinToString(separator = ",")
            // 发起请求
            val createReportResponse = processRequest {
                api.createReport(reportSource, reportId, reportType, userInputReason, pictureUrlListJson)
            }
            // Both callbacks switch to the main thread because they set the LiveData value and
            // touch the UI. Success also finishes the screen, while failure only re-enables submit
            // so the user can retry.
            createReportResponse.onSuccess {
                withContext(Dispatchers.Main) {
                    showTip("举报信息已上报.请耐心等待人工处理")
                    submitting.value = false

                    this@AtvReport.finish()
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    submitting.value = false
                }
            }
        }
    }
}
