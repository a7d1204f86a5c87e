/*
 * Lets the user edit their own profile fields, each through a picker or dialog, and shows the
 * current values. Each field row opens a popup (PopText, PopTime, PopTag, PopData or
 * PopUserMedia). Text results come back through shared LiveData channels observed here; date and
 * list picks go to the listener objects built with this activity. Accepted values are sent through
 * requestSelfUserInfoUpdate, and avatar images go through pickMediaLauncher and uploadMedia to
 * uploadFileToOSS. The screen is redrawn whenever selfInfoState emits, and loadingState toggles a
 * full-screen loading overlay while a request runs.
 */
package melnovio.tenacity.tas.content.user

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.content.PopData
import melnovio.tenacity.tas.content.PopTag
import melnovio.tenacity.tas.content.PopText
import melnovio.tenacity.tas.content.PopTextWeight
import melnovio.tenacity.tas.content.PopTime
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.copyUriToCacheFile
import core.dpToPx
import core.formatDate
import core.getAppContext
import core.getColor
import core.loadImage
import core.setOnSingleClickListener
import core.showBrandPermissionDialog
import core.showTip
import core.uploadFileToOSS
import melnovio.tenacity.tas.selfInfoState
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.content.user.requestSelfUserInfoUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar
import kotlin.math.max

/**
 * Log tag used by the weight row's click log.
 */
private const val tag = "AtvUserEdit"

class AtvUserEdit : SuperActivity() {

    /**
     * Set to "avatar" before the image picker opens; uploadMedia reads it to choose the second
     * argument of uploadFileToOSS.
     */
    internal var mediaType: String? = null
    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * Activity Result API requires. The picked content Uri is copied into a cache file first, and
     * that file's path is uploaded.
     */
    internal val pickMediaLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) {
        // If the picker is cancelled or the copy fails, out is null, so uploadMedia receives null
        // and shows the "no media selected" tip.
        val out = copyUriToCacheFile(getAppContext(), it)
        uploadMedia(out?.absolutePath)
    }
    /**
     * These lazy lookups only work after setContentView in onCreate; touching one earlier would
     * find no view.
     */
    internal val avatarView by lazy { findViewById<ImageView>(R.id.avatar) }
    private val avatarAuthView by lazy { findViewById<TextView>(R.id.avatarAuth) }
    private val nameView by lazy { findViewById<TextView>(R.id.nameValue) }
    private val heightView by lazy { findViewById<TextView>(R.id.heightValue) }
    private val weightView by lazy { findViewById<TextView>(R.id.weightValue) }
    private val birthdayView by lazy { findViewById<TextView>(R.id.birthdayValue) }
    private val jobView by lazy { findViewById<TextView>(R.id.jobValue) }
    private val signView by lazy { findViewById<TextView>(R.id.signValue) }
    private val moodView by lazy { findViewById<TextView>(R.id.moodValue) }
    private val moneyView by lazy { findViewById<TextView>(R.id.moneyValue) }
    private val carView by lazy { findViewById<TextView>(R.id.carValue) }
    private val houseView by lazy { findViewById<TextView>(R.id.houseValue) }
    private val enterLoadingView by lazy { findViewById<View>(R.id.enterLoading) }
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    /**
     * Starts with no value, so the overlay observer does not run until the first request sets it
     * to true.
     */
    internal val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * All wiring happens once here: row click handlers first, then the result and profile
     * observers, then the theme colours. Nothing is re-themed if the theme changes later.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        title = "编辑资料页面"
        setContentView(R.layout.atv_user_edit)
        topLayout.loadingText.text = ""

        val avatarEdit = findViewById<ImageView>(R.id.avatarEdit)
        val avatarLayout = findViewById<View>(R.id.avatarLayout)
        // Sets mediaType before the permission dialog, so the picker callback sees "avatar" even
        // if the dialog is dismissed and reopened.
        avatarLayout.setOnSingleClickListener {
            mediaType = "avatar"
            showBrandPermissionDialog(
                context = this@AtvUserEdit,
                description = "设置用户头像功能需要您授权【相册】权限才能正常使用。",
                onConfirm = {
                    pickMediaLauncher.launch("image/*")
                }
            )
        }

        val nameEdit = findViewById<ImageView>(R.id.nameEdit)
        val nameLayout = findViewById<View>(R.id.nameLayout)
        nameLayout.setOnSingleClickListener {
            // The first argument is a key, and the resultsFlow observer below switches on the same
            // key strings: "nickname", "height", "weight" and "sign".
            PopText.newInstance("nickname", "").show(supportFragmentManager)
        }

        val heightEdit = findViewById<ImageView>(R.id.heightEdit)
        val heightLayout = findViewById<View>(R.id.heightLayout)
        heightLayout.setOnSingleClickListener {
            PopText.newInstance("height", "").show(supportFragmentManager)
        }

        val weightEdit = findViewById<ImageView>(R.id.weightEdit)
        val weightLayout = findViewById<View>(R.id.weightLayout)
        weightLayout.setOnSingleClickListener {
            Log.e(tag, "weightLayout click")
            PopText.newInstance("weight", "").show(supportFragmentManager)
        }

        val birthdayEdit = findViewById<ImageView>(R.id.birthdayEdit)
        val birthdayLayout = findViewById<View>(R.id.birthdayLayout)
        birthdayLayout.setOnSingleClickListener {
            // Limits the year wheel to 1950 through 2005. When a birthday is already stored, the
            // wheel starts on that date.
            PopTime.Builder(it.context)
            .setTitle("")
            .setYearRange(1950,2005)
            .let {
                if (!loadSelfInfo()?.birthday.isNullOrEmpty()) {
                    // The stored birthday is a number string that formatDate turns into
                    // dash-separated parts, and the code expects at least three integers. For
                    // example, "1990-05-20" becomes [1990, 5, 20]. A non-numeric part would throw
                    // NumberFormatException, and fewer than three parts would throw
                    // IndexOutOfBounds.
                    val data = formatDate(loadSelfInfo()?.birthday?.toLongOrNull()).split("-").map { it.toInt() }
                   // setSelectedDate's return value becomes the builder that the rest of the chain
                   // uses, just as the else branch passes the builder on unchanged.
                   it.setSelectedDate(data[0],data[1],data[2])
                } else it
            }
            .setOnDataSelectedListener(AtvUserEditBirthdayListener(this@AtvUserEdit)).create().show()
        }

        val jobEdit = findViewById<ImageView>(R.id.jobEdit)
        val jobLayout = findViewById<View>(R.id.jobLayout)
        jobLayout.setOnSingleClickListener {
            val tagList = listOf(
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "",
                "", "", "", "",
                ""
            )
            PopTag.create(
                editType = "",
                tagList = tagList,
                titleText = ""
            ).show(supportFragmentManager)
        }

        val signEdit = findViewById<ImageView>(R.id.signEdit)
        val signLayout = findViewById<View>(R.id.signLayout)
        signLayout.setOnSingleClickListener {
            PopText.newInstance("sign", "输入个性签名").show(supportFragmentManager)
        }

        val videoEdit = findViewById<ImageView>(R.id.videoEdit)
        val videoLayout = findViewById<View>(R.id.videoLayout)
        videoLayout.setOnSingleClickListener {
            // Opens the media popup in edit mode for videos; the picture row below uses the same
            // popup with video = false.
            PopUserMedia.newInstance(
                video = true,
                editMode = true,
            ).show(supportFragmentManager)
        }

        val pictureEdit = findViewById<ImageView>(R.id.pictureEdit)
        val pictureLayout = findViewById<View>(R.id.pictureLayout)
        pictureLayout.setOnSingleClickListener {
            PopUserMedia.newInstance(video = false, editMode = true).show(supportFragmentManager)
        }

        val moodEdit = findViewById<ImageView>(R.id.moodEdit)
        val moodLayout = findViewById<View>(R.id.moodLayout)
        moodLayout.setOnSingleClickListener {
            val moodList = listOf(
                "", "", "", "", "", ""
            )
            PopData.Builder(it.context)
            .setLoadingText("")
            .setInitialIndex(
                max(
                    0,
                    moodList.indexOf(loadSelfInfo()?.moodState)
                )
            )
            .setData(
                moodList
            ).setOnDataSelectedListener(AtvUserEditMoodListener(this@AtvUserEdit)).create().show()
        }

        val moneyEdit = findViewById<ImageView>(R.id.moneyEdit)
        val moneyLayout = findViewById<View>(R.id.moneyLayout)
        moneyLayout.setOnSingleClickListener {
            val moneyList = listOf(
                "", "", "", "", "", ""
            )
            PopData.Builder(it.context)
            .setLoadingText("")
            .setInitialIndex(
                max(
                    0,
                    moneyList.indexOf(loadSelfInfo()?.monthSalary)
                )
            )
            .setData(
                moneyList
            ).setOnDataSelectedListener(AtvUserEditMonthSalaryListener(this@AtvUserEdit)).create().show()
        }

        val carEdit = findViewById<ImageView>(R.id.carEdit)
        val carLayout = findViewById<View>(R.id.carLayout)
        carLayout.setOnSingleClickListener {
            val carList = listOf(
                "已购车（豪华型）",
                "已购车（中档）",
                "已购车（经济型）",
                ""
            )
            PopData.Builder(it.context)
                .setLoadingText("")
                .setInitialIndex(
                    max(
                        0,
                        carList.indexOf(loadSelfInfo()?.hasCar)
                    )
                )
                .setData(
                    carList
                ).setOnDataSelectedListener(AtvUserEditHasCarListener(this@AtvUserEdit)).create().show()
        }

        val houseEdit = findViewById<ImageView>(R.id.houseEdit)
        val houseLayout = findViewById<View>(R.id.houseLayout)
        houseLayout.setOnSingleClickListener {
            val houseList = listOf(
                "", "", ""
            )
            PopData.Builder(it.context)
                .setLoadingText("")
                .setInitialIndex(
                    max(
                        0,
                        houseList.indexOf(
                            loadSelfInfo()?.hasHouse
                        )
                    )
                )
                .setData(
                    houseList
                ).setOnDataSelectedListener(AtvUserEditHasHouseListener(this@AtvUserEdit)).create().show()
        }

        // The only consumer of loadingState here; any value other than true, including null, hides
        // the overlay.
        loadingState.observe(this) { loading ->
            enterLoadingView.visibility = if (loading == true) View.VISIBLE else View.GONE
        }
        // Weight picked through PopTextWeight follows the same rules as typed weight in the
        // resultsFlow branch below.
        PopTextWeight.selectionEvent.observe(this@AtvUserEdit) { selected ->
            selected ?: return@observe
            when (selected.first) {
                // 体重
                "weight" -> {
                    // Non-numeric input makes toIntOrNull return null, which reaches the outer
                    // showTip instead of the let block.
                    selected.second.toIntOrNull()
                        ?.let {
                            if (it > 0) {
                                // The accepted range is inclusive. For example, 40 and 80 are
                                // sent, 81 shows a tip, and 0 or negative values fail the earlier
                                // positivity check.
                                if (it in 40..80) {
                                    requestSelfUserInfoUpdate(
                                        weight = it
                                    )
                                } else {
                                    showTip("")
                                }
                            } else showTip("")
                        } ?: showTip("")
                }
            }
        }
        // Handles PopText results as (key, text) pairs; keys not listed here are ignored but still
        // cleared at the end.
        PopText.resultsFlow.observe(this@AtvUserEdit) { result ->
            result ?: return@observe
            when {
                // 体重
                result.first == "weight" -> {
                    result.second.toIntOrNull()
                        ?.let {
                            // Same validation as the PopTextWeight branch: the value must be a
                            // positive integer between 40 and 80.
                            if (it > 0) {
                                if (it in 40..80) {
                                    requestSelfUserInfoUpdate(
                                        weight = it
                                    )
                                } else {
                                    showTip("")
                                }
                            } else showTip("")
                        } ?: showTip("")
                }
                // 身高
                result.first == "height" -> {
                    result.second.toIntOrNull()
                        ?.let {
                            // Height only has to be a positive integer; unlike weight, it has no
                            // upper or lower range check.
                            if (it > 0) {
                                requestSelfUserInfoUpdate(
                                    height = it
                                )
                            } else showTip("")
                        } ?: showTip("")
                }
                // 昵称
                result.first == "nickname" -> {
                    // Only the empty string is rejected; whitespace-only names pass through.
                    if (result.second.isEmpty()) {
                        showTip("昵称不能为空")
                    } else {
                        requestSelfUserInfoUpdate(
                            nickname = result.second
                        )
                    }
                }
                // 个性签名
                result.first == "sign" -> {
                    if (result.second.isEmpty()) {
                        showTip("个性签名不能为空")
                    } else {
                        requestSelfUserInfoUpdate(
                            sign = result.second
                        )
                    }
                }
            }
            // 重置为空
            PopText.resultsFlow.value = null
        }
        // 结果回调
        PopTag.getResultChannel().observe(this@AtvUserEdit) {
            if (it != null ) {
                // Only the "job" key causes an update; any other key is still cleared below.
                if (it.first == "job") {
                    requestSelfUserInfoUpdate(
                        job = it.second
                    )
                }
                PopTag.getResultChannel().value = null
            }
        }
        /**
         * 个人信息变更回调
         *
         * 数据刷新
         */
        selfInfoState.observe(this@AtvUserEdit) {
            // avatar
            loadImage(
                view = avatarView,
                url = it?.profilePicture,
                width = dpToPx(100),
                height = dpToPx(100)
            )
            // A new click listener is installed on every profile emission and replaces the
            // previous one, so the avatar action always follows the latest audit status.
            avatarView.setOnSingleClickListener {
                // -1 opens the picker, 2 shows "头像审核中", and any other status, including a null
                // profile, asks for permission and then picks an image.
                if (loadSelfInfo()?.profilePictureAudit in listOf(
                        -1,
                        2
                    )
                ) {
                    if (loadSelfInfo()?.profilePictureAudit == -1) {
                        mediaType = "avatar"
                        showBrandPermissionDialog(
                            context = this@AtvUserEdit,
                            description = "设置用户头像功能需要您授权【相册】权限才能正常使用。",
                            onConfirm = {
                                pickMediaLauncher.launch("image/*")
                            }
                        )
                    } else {
                        showTip("头像审核中")
                    }
                } else {
                    // Here mediaType is set inside onConfirm, so it changes only if the user
                    // accepts the dialog.
                    showBrandPermissionDialog(
                        context = this@AtvUserEdit,
                        description = "设置用户头像功能需要您授权【相册】权限才能正常使用。",
                        onConfirm = {
                            mediaType = "avatar"
                            pickMediaLauncher.launch("image/*")
                        }
                    )
                }
            }
            // Only statuses 0 to 3 hide the audit label; any other value leaves its visibility as
            // it was.
            when (it?.profilePictureAudit) {
                0 -> {
                    avatarAuthView.visibility = View.GONE
                }
                1 -> {
                    avatarAuthView.visibility = View.GONE
                    avatarAuthView.text = ""
                }
                2 -> {
                    avatarAuthView.visibility = View.GONE
                    avatarAuthView.text = ""
                }
                3 -> {
                    avatarAuthView.visibility = View.GONE
                    avatarAuthView.text = ""
                }
            }
            // nickname
            nameView.text = it?.nickName
            // Plain .let, not ?.let, so null reaches the lambda; there the inner it is the height,
            // and both 0 and null display as blank.
            heightView.text = it?.height.let {
                if (it == 0) ""
                else if (it == null) ""
                else "$it"
            }
            weightView.text = it?.weight.let {
                if (it == 0) ""
                else if (it == null) ""
                else "$it"
            }
            // A null or non-numeric birthday is passed to formatDate as a null Long.
            birthdayView.text = formatDate(it?.birthday?.toLongOrNull()).let {
                if (it.isEmpty()) ""
                else it
            }
            jobView.text = if (it?.job.isNullOrEmpty()) "" else it?.job
            signView.text = if (it?.memberDescribe.isNullOrEmpty()) "" else it?.memberDescribe
            moodView.text = if (it?.moodState.isNullOrEmpty()) "" else it?.moodState
            moneyView.text = if (it?.monthSalary.isNullOrEmpty()) "" else it?.monthSalary
            carView.text = if (it?.hasCar.isNullOrEmpty()) "" else it?.hasCar
            houseView.text = if (it?.hasHouse.isNullOrEmpty()) "" else it?.hasHouse
        }


        val nameText = findViewById<TextView>(R.id.nameText)
        val avatarText = findViewById<TextView>(R.id.avatarText)
        val heightText = findViewById<TextView>(R.id.heightText)
        val weightText = findViewById<TextView>(R.id.weightText)
        val birthdayText = findViewById<TextView>(R.id.birthdayText)
        val jobText = findViewById<TextView>(R.id.jobText)
        val signText = findViewById<TextView>(R.id.signText)
        val videoText = findViewById<TextView>(R.id.videoText)
        val pictureText = findViewById<TextView>(R.id.pictureText)
        val moodText = findViewById<TextView>(R.id.moodText)
        val moneyText = findViewById<TextView>(R.id.moneyText)
        val carText = findViewById<TextView>(R.id.carText)
        val houseText = findViewById<TextView>(R.id.houseText)
        // One boolean from ThemeManager selects each pair of colours and backgrounds below; the
        // inner it in each let is the chosen colour or drawable, not the boolean.
        ThemeManager.isThemeSwitchable().let {
            avatarView.setBackgroundColor(getColor(if (it) "#efefef" else ""))
            (if (it) getColor("") else getColor("")).let {
                nameEdit.imageTintList = ColorStateList.valueOf(it)
                avatarEdit.imageTintList = ColorStateList.valueOf(it)
                heightEdit.imageTintList = ColorStateList.valueOf(it)
                weightEdit.imageTintList = ColorStateList.valueOf(it)
                birthdayEdit.imageTintList = ColorStateList.valueOf(it)
                jobEdit.imageTintList = ColorStateList.valueOf(it)
                signEdit.imageTintList = ColorStateList.valueOf(it)
                videoEdit.imageTintList = ColorStateList.valueOf(it)
                pictureEdit.imageTintList = ColorStateList.valueOf(it)
                moodEdit.imageTintList = ColorStateList.valueOf(it)
                moneyEdit.imageTintList = ColorStateList.valueOf(it)
                carEdit.imageTintList = ColorStateList.valueOf(it)
                houseEdit.imageTintList = ColorStateList.valueOf(it)
            }
            (if (it) R.drawable.s_ffffff else R.drawable.s_151515).let {
                avatarLayout.setBackgroundResource(it)
                nameLayout.setBackgroundResource(it)
                heightLayout.setBackgroundResource(it)
                weightLayout.setBackgroundResource(it)
                birthdayLayout.setBackgroundResource(it)
                jobLayout.setBackgroundResource(it)
                signLayout.setBackgroundResource(it)
                videoLayout.setBackgroundResource(it)
                pictureLayout.setBackgroundResource(it)
                moodLayout.setBackgroundResource(it)
                moneyLayout.setBackgroundResource(it)
                carLayout.setBackgroundResource(it)
                houseLayout.setBackgroundResource(it)
            }
            (if (it) getColor("") else getColor("")).let {
                avatarAuthView.setTextColor(it)
            }
            (if (it) getColor("") else getColor("")).let {
                avatarText.setTextColor(it)
                nameText.setTextColor(it)
                heightText.setTextColor(it)
                weightText.setTextColor(it)
                birthdayText.setTextColor(it)
                jobText.setTextColor(it)
                signText.setTextColor(it)
                videoText.setTextColor(it)
                pictureText.setTextColor(it)
                moodText.setTextColor(it)
                moneyText.setTextColor(it)
                carText.setTextColor(it)
                houseText.setTextColor(it)
                nameView.setTextColor(it)
                heightView.setTextColor(it)
                weightView.setTextColor(it)
                birthdayView.setTextColor(it)
                jobView.setTextColor(it)
                signView.setTextColor(it)
                moodView.setTextColor(it)
                moneyView.setTextColor(it)
                carView.setTextColor(it)
                houseView.setTextColor(it)
            }
        }
    }

    /**
     * 更新个人信息
     */
    fun requestSelfUserInfoUpdate(
        avatar: String? = null,
        nickname: String? = null,
        height     : Int? = null,
        weight     : Int? = null,
        mood       : String? = null,
        job        : String? = null,
        sign       : String? = null,
        money      : String? = null,
        car        : String? = null,
        house      : String? = null,
        birthday   : String? = null,
    ) {
        // Turned on before the coroutine starts, so the overlay is visible for the whole request.
        loadingState.value = true
        // Runs in lifecycleScope on the IO dispatcher, so the work is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // The named argument edit does not exist on this member function, so this call
            // resolves to the imported top-level requestSelfUserInfoUpdate. The argument names are
            // mapped across: sign to memberDescribe, mood to moodState, money to monthSalary, car
            // to hasCar and house to hasHouse.
            requestSelfUserInfoUpdate(
                edit = this@AtvUserEdit,
                profilePicture = avatar,
                nickName = nickname,
                height = height,
                weight = weight,
                birthday = birthday,
                job = job,
                memberDescribe = sign,
                moodState = mood,
                monthSalary = money,
                hasCar = car,
                hasHouse = house,
            )
        }
    }

    /**
     * Called from the picker callback with the cached copy's path, or with null when nothing was
     * picked.
     */
    fun uploadMedia(path: String?) {
        if (path == null) {
            showTip("未选择媒体文件")
            return
        }
        loadingState.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            // The second argument is true unless mediaType is exactly "video", so avatar uploads
            // and an unset mediaType both pass true.
            val url = uploadFileToOSS(File(path), mediaType != "video")
            // Switches back to the main thread, so UploadMediaUpdate runs on the UI thread with
            // the returned URL.
            withContext(Dispatchers.Main) {
                UploadMediaUpdate(this@AtvUserEdit, url).run()
            }
        }
    }
}
