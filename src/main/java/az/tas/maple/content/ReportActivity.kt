/*
 * Lets the user report another user: they pick one of six report types, type a reason of up to 100
 * characters and attach up to four local images, which are uploaded before the report is sent. The
 * target's avatar, name, id and source come from intent extras. Type clicks set `reportType`, and
 * picture picks and deletes change `pictureUrls` and then call `refreshPictureViews` to redraw the
 * slots. `submitReport` checks the input, uploads the pictures on the IO dispatcher and calls the
 * report API. It drives `submitState`, which `onCreate` observes to lock the button while a
 * request is running.
 */
package az.tas.maple.content

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.api
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import com.xiaoxinrui.pingtai.R
import core.App
import core.SuperActivity
import core.defaultAvatar
import core.dp2px
import core.hideSoftInput
import core.imageSize
import core.loadImage
import core.onClick
import core.previewImage
import core.requestPermissionWithTip
import core.screenWidth
import core.toColor
import core.toast
import core.uploadToOss
import core.uriToFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A screen that collects a report and sends it. All view fields are lazy `findViewById` lookups,
 * so they must not be read before `setContentView` runs in `onCreate`.
 */
class ReportActivity:SuperActivity() {

    /**
     * Registered when the activity is built, as the Activity Result API needs registration before
     * the activity is started. The chosen content URI, or null if the user backs out, goes to
     * `onPictureSelected`.
     */
    private val photoPicker:ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()){ uri:Uri? ->
        onPictureSelected(uri)
    }
    /**
     * Holds the label of the selected type, not an index, and that label is sent to the API as is.
     * It stays null until a type is tapped, and `submitReport` refuses to send while it is null or
     * empty.
     */
    private var reportType:String? = null
    private val reportId by lazy { intent.getIntExtra("reportId",0) }
    private val userName by lazy { intent.getStringExtra("userName") }
    private val avatar by lazy { intent.getStringExtra("avatar") }
    /**
     * Defaults to 2 when the extra is missing, and `reportId` defaults to 0. Both are passed to
     * `api.report` unchanged.
     */
    private val reportSource by lazy { intent.getIntExtra("reportSource",2) }

    private val reasonInput by lazy { findViewById<EditText>(R.id.reason) }
    private val limitView by lazy { findViewById<TextView>(R.id.limit) }
    private val avatarView by lazy { findViewById<ImageView>(R.id.avatar) }
    private val nameView by lazy { findViewById<TextView>(R.id.name) }
    /**
     * Index i of this array lines up with index i of `typeViews`, `typeImageViews` and
     * `typeTextViews`, so all four arrays must keep the same length and order.
     */
    private val typeTexts by lazy { arrayOf("涉政/谩骂","广告/推销","低俗/色情","欺骗","盗图/侵权","其它原因") }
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
     * Four picture slots, matched by index with `pictureAddViews` and `pictureDeleteViews`. Their
     * length is the upper limit on attached pictures.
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
    private val submitButton by lazy { findViewById<View>(R.id.submit) }
    private val submitLoading by lazy { findViewById<View>(R.id.submitLoading) }
    /**
     * True while a submission is in flight. Its observer in `onCreate` disables and dims the
     * submit button and shows the loading view.
     */
    private val submitState = MutableLiveData<Boolean>()
    /**
     * Local file paths of the attached pictures, in the order they were picked. Slot i shows entry
     * i.
     */
    private val pictureUrls = mutableListOf<String>()

    /**
     * Returns false so the touch is not consumed and child views still get it. Only the keyboard
     * is hidden.
     */
    private fun onRootTouch(view: View, event: MotionEvent):Boolean{
        hideSoftInput()
        return false
    }
    private fun onPictureSelected(uri: Uri?){
        val photo = App().uriToFile(uri)
        addPicture(photo?.absolutePath)
    }
    /**
     * A null path, from a cancelled pick or a URI that could not be turned into a file, shows a
     * toast and leaves the list as it is.
     */
    private fun addPicture(url:String?){
        if (url == null){
            "未选择文件".toast()
            return
        }
        pictureUrls.add(url)
        refreshPictureViews()
    }
    private fun submitReport(){
        // Copied into a local val so the null check smart-casts it to a non-null String for the
        // later `api.report` call inside the coroutine.
        val reportType = reportType
        if (reportType.isNullOrEmpty()){
            "请选择举报类型".toast()
            return
        }
        val reasonString = reasonInput.text.toString()
        // Only the trimmed reason is checked and sent, so a reason made only of spaces is
        // rejected.
        val reason = reasonString.trim()
        if (reason.isEmpty()){
            "请输入举报原因".toast()
            return
        }
        // Set on the main thread before the coroutine starts, so the button is disabled before a
        // second tap can start a second upload.
        submitState.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            val urlList = mutableListOf<String>()
            // Pictures are uploaded one after another, in list order, so the resulting string
            // keeps the order the user picked them in.
            pictureUrls.forEach { picPath ->
                val picFile = File(picPath)
                val picUrl = uploadToOss(picFile,isPublicObject = true)
                val pass = picPath.imageSize()
                // uploaded url followed by the two values of the local image size
                urlList.add("${picUrl}#${pass.first}#${pass.second}")
            }
            // Example: two pictures give "u1#a1#b1,u2#a2#b2". With no pictures an empty string is
            // sent.
            val picStr = if(urlList.isNotEmpty()) urlList.joinToString(",") else ""
            processRequest{
                api.report(reportSource,reportId,reportType, reason,picStr)
            }.onSuccess {
                // LiveData `value` must be set on the main thread, and `finish` touches the UI, so
                // the IO coroutine switches back to Main here.
                withContext(Dispatchers.Main) {
                    "举报信息已上报.请耐心等待人工处理".toast()
                    submitState.value = false
                    finish()
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    // On failure the page stays open with its input kept and the button enabled
                    // again, so the user can retry.
                    submitState.value = false
                }
            }
        }
    }
    /**
     * Redraws every slot from `pictureUrls`. With 2 pictures, slots 0 and 1 show an image and a
     * delete button, slot 2 shows the add icon, and slot 3 is invisible. Only one add slot appears
     * at a time, at index `pictureUrls.size`, and with 4 pictures none appears.
     */
    private fun refreshPictureViews() {
        pictureViews.forEachIndexed { index, pictureView -> 
            if (pictureUrls.size == index) {
                // An empty tag marks a slot with no picture. The delete handler skips clicks whose
                // tag is empty.
                pictureView.tag = ""
                pictureView.visibility = View.VISIBLE
                pictureView.setImageResource(android.R.color.transparent)
                pictureAddViews[index].visibility = View.VISIBLE
                pictureDeleteViews[index].visibility = View.GONE
                pictureDeleteViews[index].tag = ""
            } else if (pictureUrls.size < index) {
                pictureView.tag = ""
                // INVISIBLE rather than GONE, so the hidden slots still take up their place in the
                // layout.
                pictureView.visibility = View.INVISIBLE
                pictureAddViews[index].visibility = View.GONE
                pictureDeleteViews[index].visibility = View.GONE
                pictureDeleteViews[index].tag = ""
            } else {
                pictureView.visibility = View.VISIBLE
                pictureAddViews[index].visibility = View.GONE

                val picUrl = pictureUrls[index]
                // The path is stored in the delete button's tag, so a delete removes the picture
                // by its value, not by index.
                pictureView.tag = picUrl
                pictureView.loadImage(
                    picUrl,
                    screenWidth() / 4,
                    screenWidth() / 4,
                    useBlurTransform = true
                )

                pictureDeleteViews[index].visibility = View.VISIBLE
                pictureDeleteViews[index].tag = picUrl
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "举报页面"
        setContentView(R.layout.report_activity)
        this.findViewById<View>(R.id.root).setOnTouchListener { view, motionEvent -> onRootTouch(view,motionEvent) }
        avatarView.loadImage(avatar,60.dp2px(),60.dp2px(),pictureType = defaultAvatar())
        nameView.text = userName
        // The length filter caps input at 100 characters, the same limit the counter below shows.
        reasonInput.filters = arrayOf(InputFilter.LengthFilter(100))
        reasonInput.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {

            }
            override fun onTextChanged(s: CharSequence?,start: Int,before: Int,count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against the limit, such as "37/100". The label is only
                // set after the first text change.
                limitView.text = "${s?.length?:0}/100"
            }

        })
        // Each type image is tagged with its label. On a click, every image compares its tag with
        // the clicked label, so only the matching checkbox is shown as selected.
        typeTexts.forEachIndexed { index, string ->
            typeViews[index].onClick {
                reportType = string
                typeImageViews.forEach {
                    val type = it.tag.toString()
                    it.setImageResource(if (type==string) R.mipmap.checkbox_selected else R.mipmap.checkbox_normal)
                }
            }
            typeImageViews[index].tag = string
            typeTextViews[index].text = string
        }
        pictureDeleteViews.forEach { pictureDeleteView ->
            pictureDeleteView.onClick {
                val url = pictureDeleteView.tag.toString()
                if (url.isNotEmpty()) {
                    // `remove` drops the first entry equal to the path. If the same path was added
                    // twice, only one copy goes, and the redraw moves the later pictures down one
                    // slot.
                    pictureUrls.remove(url)
                    refreshPictureViews()
                }
            }
        }
        pictureViews.forEachIndexed { index, pictureView -> 
            pictureView.onClick {
                // Only the current add slot opens the picker, after the permission prompt. A slot
                // holding a picture opens a preview instead, and a slot hidden with INVISIBLE
                // cannot receive the click.
                if (pictureUrls.size == index) {
                    requestPermissionWithTip(
                        this,
                        "提供举报图片功能需要您授权【相册】权限才能正常使用。"
                    ) {
                        photoPicker.launch("image/*")
                    }
                } else {
                    pictureView.previewImage(pictureUrls[index], false)
                }
            }
        }
        submitButton.onClick {
            submitReport()
        }
        submitState.observe(this){
            submitButton.isEnabled = !it
            submitButton.alpha = if (it) 0.5f else 1f
            submitLoading.visibility = if(it) View.VISIBLE else View.GONE
        }
        // Draws the first state: with no pictures, slot 0 shows the add icon and the others are
        // invisible.
        refreshPictureViews()

        val typeTitle = findViewById<TextView>(R.id.typeTitle)
        val typeUser = findViewById<TextView>(R.id.typeUser)
        val reasonTitle = findViewById<TextView>(R.id.reasonTitle)
        val pictureTitle = findViewById<TextView>(R.id.pictureTitle)
        // The colors set in code from here on replace any colors defined for these views in the
        // layout.
        nameView.setTextColor("#333333".toColor())
        typeUser.setTextColor("#A5A5A5".toColor())
        typeTitle.setTextColor("#A5A5A5".toColor())
        typeViews.forEach {
            it.setBackgroundColor("#f5f5f5".toColor())
        }
        typeTextViews.forEach {
            it.setTextColor("#333333".toColor())
        }
        typeImageViews.forEach {
            it.imageTintList = ColorStateList.valueOf("#333333".toColor())
        }
        reasonTitle.setTextColor("#A5A5A5".toColor())
        limitView.setTextColor("#A5A5A5".toColor())
        reasonInput.setBackgroundColor("#f5f5f5".toColor())
        reasonInput.setTextColor("#333333".toColor())
        reasonInput.setHintTextColor("#A5A5A5".toColor())
        pictureTitle.setTextColor("#A5A5A5".toColor())
        pictureViews.forEach {
            it.setBackgroundColor("#f5f5f5".toColor())
        }
        pictureAddViews.forEach {
            it.imageTintList = ColorStateList.valueOf("#A5A5A5".toColor())
        }
    }

}
