/*
 * Lets the signed-in user edit their profile, one field at a time. Each row opens a picker or
 * dialog, and the chosen value goes to requestSelfUserInfoUpdate, which sends that one field to
 * the API and then asks for the self info to be refreshed. The getSelfInfoLive observer fills
 * every value view, so the screen redraws whenever that data changes. A picked avatar image is
 * first uploaded by uploadMedia, and the returned URL is then saved the same way. The loadingState
 * flag is raised by each request and lowered when it ends, and it drives the shared loading
 * overlay.
 */
package az.tas.maple.content.user

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.content.PopData
import az.tas.maple.content.PopTag
import az.tas.maple.content.PopText
import az.tas.maple.content.PopTime
import az.tas.maple.content.TitleLayout
import az.tas.maple.getApi
import az.tas.maple.getSelfInfo
import az.tas.maple.getSelfInfoLive
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestRefreshSelfInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.appContext
import core.dp
import core.formatDate
import core.loadImage
import core.onClick
import core.requestPermissionWithReason
import core.showImageViewer
import core.showToast
import core.toDateMillis
import core.uploadToOss
import core.uriToFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.max

/**
 * Screen that ties the row click handlers and the shared popup results to single-field profile
 * updates.
 */
class UserEditActivity : SuperActivity() {

    // What the picked media is for, e.g. "avatar"
    private var avatarPath : String ?= null

    /**
     * GetContent returns a null Uri when the user cancels the picker. If no file path results,
     * uploadMedia gets null and only shows a toast.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
        val imageFile = uriToFile(appContext(), it)
        uploadMedia(imageFile?.absolutePath)
    }

    /**
     * These views are resolved lazily on first access, so they must not be read before
     * setContentView has run in onCreate.
     */
    private val avatarView by lazy { findViewById<ImageView>(R.id.avatar) }
    private val avatarAuthView by lazy { findViewById<TextView>(R.id.avatarAuth) }
    private val nameValueView by lazy { findViewById<TextView>(R.id.nameValue) }
    private val heightValueView by lazy { findViewById<TextView>(R.id.heightValue) }
    private val weightValueView by lazy { findViewById<TextView>(R.id.weightValue) }
    private val birthdayValueView by lazy { findViewById<TextView>(R.id.birthdayValue) }
    private val jobValueView by lazy { findViewById<TextView>(R.id.jobValue) }
    private val signValueView by lazy { findViewById<TextView>(R.id.signValue) }
    private val moodValueView by lazy { findViewById<TextView>(R.id.moodValue) }
    private val moneyValueView by lazy { findViewById<TextView>(R.id.moneyValue) }
    private val carValueView by lazy { findViewById<TextView>(R.id.carValue) }
    private val houseValueView by lazy { findViewById<TextView>(R.id.houseValue) }
    private val enterLoadingView by lazy { findViewById<View>(R.id.enterLoading) }
    private val topLayoutView by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    /**
     * True while an upload or update request is running; the observer in onCreate maps true to a
     * visible overlay and false or null to a hidden one.
     */
    private val loadingState = MutableLiveData<Boolean>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("编辑资料页面")
        setContentView(R.layout.user_edit_activity)

        val avatarEdit = findViewById<ImageView>(R.id.avatarEdit)
        val avatarLayout = findViewById<View>(R.id.avatarLayout)
        avatarLayout.onClick {
            // The purpose is set before asking for permission, so when the picker result arrives
            // later, uploadMedia can read it to decide how to upload and what to save.
            avatarPath = "avatar"
            this@UserEditActivity.requestPermissionWithReason(
                "设置用户头像功能需要您授权【相册】权限才能正常使用。",
            ) {
                // This runs from the permission callback, so the gallery opens only through
                // requestPermissionWithReason.
                pickImageLauncher.launch("image/*")
            }
        }

        val nameEdit = findViewById<ImageView>(R.id.nameEdit)
        val nameLayout = findViewById<View>(R.id.nameLayout)
        nameLayout.onClick {
            // The first argument is the key that PopText sends back with its result. The observer
            // below matches on "nickname", "height", "weight" and "sign" to pick the field.
            PopText.newInstance("nickname", "").show(supportFragmentManager)
        }

        val heightEdit = findViewById<ImageView>(R.id.heightEdit)
        val heightLayout = findViewById<View>(R.id.heightLayout)
        heightLayout.onClick {
            PopText.newInstance("height", "").show(supportFragmentManager)
        }

        val weightEdit = findViewById<ImageView>(R.id.weightEdit)
        val weightLayout = findViewById<View>(R.id.weightLayout)
        weightLayout.onClick {
            PopText.newInstance("weight", "").show(supportFragmentManager)
        }

        val birthdayEdit = findViewById<ImageView>(R.id.birthdayEdit)
        val birthdayLayout = findViewById<View>(R.id.birthdayLayout)
        birthdayLayout.onClick {
            PopTime.Builder(it.context)
                .setTitle("")
                .setYearRange(1950, 2005)
                .let { borderBuilder ->
                    val birthday = getSelfInfo()?.birthday
                    // With no stored birthday, the builder is passed on unchanged and the picker
                    // opens at its own default date.
                    if (birthday.isNullOrEmpty()){
                        borderBuilder
                    }else{
                        // The stored birthday is a millisecond timestamp kept as a string. It is
                        // formatted to text and split on "-", and the three parts are read as
                        // year, month and day, so this relies on formatDate giving exactly three
                        // dash-separated numbers.
                        val dataArray = getSelfInfo()?.birthday?.toLongOrNull().formatDate().split("-").map { s -> s.toInt() }
                        borderBuilder.setSelectedDate(dataArray[0], dataArray[1], dataArray[2])
                    }
                }
                .setOnDataSelectedListener {year, month, day ->
                    requestSelfUserInfoUpdate(
                            birthday = (year.toDateMillis(month, day)).toString()
                    )
                }
                .create()
                .show()
        }

        val jobEdit = findViewById<ImageView>(R.id.jobEdit)
        val jobLayout = findViewById<View>(R.id.jobLayout)
        jobLayout.onClick {
            PopTag.newInstance(
                    "",
                    arrayOf(
                            "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "",
                            "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "", "", "",
                            "", "", "", "",
                            "", "", "",
                            "", "", "", "",
                            "", "", "",
                            "", "", "",
                            "", "", ""
                    ).toList(),
                    ""
            ).show(supportFragmentManager)
        }

        val signEdit = findViewById<ImageView>(R.id.signEdit)
        val signLayout = findViewById<View>(R.id.signLayout)
        signLayout.onClick {
            PopText.newInstance("sign", "输入个性签名").show(supportFragmentManager)
        }

        val videoEdit = findViewById<ImageView>(R.id.videoEdit)
        val videoLayout = findViewById<View>(R.id.videoLayout)
        videoLayout.onClick {
            // The video row and the picture row open the same media popup, and they differ only in
            // the first flag.
            PopUserMedia.newInstance(true, true).show(supportFragmentManager)
        }

        val pictureEdit = findViewById<ImageView>(R.id.pictureEdit)
        val pictureLayout = findViewById<View>(R.id.pictureLayout)
        pictureLayout.onClick {
            PopUserMedia.newInstance(false, true).show(supportFragmentManager)
        }

        val moodEdit = findViewById<ImageView>(R.id.moodEdit)
        val moodLayout = findViewById<View>(R.id.moodLayout)
        moodLayout.onClick {
            PopData.Builder(it.context)
                .setLoadingText("")
                .setSelectedIndex(
                    max(
                        0,
                        listOf("", "", "", "", "", "").indexOf(
                            getSelfInfo()?.moodState
                        )
                    )
                )
                .setDataList(listOf("", "", "", "", "", ""))
                .setOnDataSelectedListener {
                    // The chosen list entry itself, not its index, is sent as the new value.
                    requestSelfUserInfoUpdate(moodState = it)
                }
                .create().show()
        }

        val moneyEdit = findViewById<ImageView>(R.id.moneyEdit)
        val moneyLayout = findViewById<View>(R.id.moneyLayout)
        moneyLayout.onClick {
            PopData.Builder(it.context)
                .setLoadingText("")
                .setSelectedIndex(
                    max(
                        0,
                        listOf("", "", "", "", "", "").indexOf(
                            getSelfInfo()?.monthSalary
                        )
                    )
                )
                .setDataList(listOf("", "", "", "", "", ""))
                .setOnDataSelectedListener {
                    requestSelfUserInfoUpdate(monthSalary = it)
                }
                .create().show()
        }

        val carEdit = findViewById<ImageView>(R.id.carEdit)
        val carLayout = findViewById<View>(R.id.carLayout)
        carLayout.onClick {
            PopData.Builder(it.context)
                .setLoadingText("")
                .setSelectedIndex(
                    max(
                        0,
                        listOf("已购车（豪华型）", "已购车（中档）", "已购车（经济型）", "").indexOf(
                            getSelfInfo()?.hasCar
                        )
                    )
                )
                .setDataList(listOf("已购车（豪华型）", "已购车（中档）", "已购车（经济型）", ""))
                .setOnDataSelectedListener {
                    requestSelfUserInfoUpdate(hasCar = it)
                }
                .create().show()
        }

        val houseEdit = findViewById<ImageView>(R.id.houseEdit)
        val houseLayout = findViewById<View>(R.id.houseLayout)
        houseLayout.onClick {
            PopData.Builder(it.context)
                .setLoadingText("")
                .setSelectedIndex(
                    max(
                        0,
                        listOf("", "", "").indexOf(
                            getSelfInfo()?.hasHouse
                        )
                    )
                )
                .setDataList(listOf("", "", ""))
                .setOnDataSelectedListener {
                    requestSelfUserInfoUpdate(hasHouse = it)
                }
                .create().show()
        }

        // A single overlay serves every request. A request that finishes early hides it even if
        // another request is still running.
        loadingState.observe(this) {
            if (it == true) {
                enterLoadingView.visibility = View.VISIBLE
            } else {
                enterLoadingView.visibility = View.GONE
            }
        }

        // PopText publishes a (key, text) pair. The key chooses which field to update, and a key
        // with no matching branch is just cleared.
        PopText.resultLiveData().observe(this) {
            if (it != null) {
                if (it.first == "weight") {
                    // A non-numeric or non-positive entry is rejected with a toast. For example,
                    // "170" becomes 170 and is sent, while "abc" gives null and "0" gives 0, and
                    // neither is sent.
                    val weightValue = it.second.toIntOrNull()
                    if (weightValue == null || weightValue <= 0) {
                        showToast("")
                    } else {
                        requestSelfUserInfoUpdate(weight = weightValue)
                    }
                } else if (it.first == "height") {
                    val heightValue = it.second.toIntOrNull()
                    if (heightValue == null || heightValue <= 0) {
                        showToast("")
                    } else {
                        requestSelfUserInfoUpdate(height = heightValue)
                    }
                } else if (it.first == "nickname") {
                    // A blank nickname or signature is never sent. The user gets a toast instead.
                    if (it.second.isEmpty()) {
                        showToast("昵称不能为空")
                    } else {
                        requestSelfUserInfoUpdate(nickName = it.second)
                    }
                } else if (it.first == "sign") {
                    if (it.second.isEmpty()) {
                        showToast("个性签名不能为空")
                    } else {
                        requestSelfUserInfoUpdate(memberDescribe = it.second)
                    }
                }
                // LiveData replays its last value to each new observer. Clearing it after handling
                // stops the same result from being applied again, for example when the activity is
                // recreated.
                PopText.resultLiveData().value = null
            }
        }

        PopTag.resultLiveData().observe(this) {
            if (it != null) {
                // Only results with the key "job" update the profile. The result is cleared either
                // way, for the same replay reason as the PopText result.
                if (it.first == "job") {
                    requestSelfUserInfoUpdate(job = it.second)
                }
                PopTag.resultLiveData().value = null
            }
        }

        getSelfInfoLive().observe(this) {
            avatarView.loadImage(it?.profilePicture, dp(100), dp(100))
            // The click listener is set again on each emission, so the image viewer always opens
            // the latest picture URL.
            avatarView.onClick { _ ->
                avatarView.showImageViewer(it?.profilePicture, false)
            }

            // The audit badge shows only when profilePictureAudit is present and nonzero. A null
            // or 0 value hides it.
            avatarAuthView.visibility = if (it?.profilePictureAudit!=null && it.profilePictureAudit != 0) View.VISIBLE else View.GONE
            nameValueView.text = (it?.nickName ?: "")
            // A height or weight of null or 0 is shown as blank text, not as "0".
            heightValueView.text = (if (it?.height!=null && it.height != 0) "${it.height}" else "")
            weightValueView.text = (if (it?.weight!=null && it.weight != 0) "${it.weight}" else "")
            // The millisecond string is parsed with toLongOrNull, so a null or non-numeric
            // birthday reaches formatDate as a null Long.
            birthdayValueView.text = (it?.birthday?.toLongOrNull().formatDate().let { birthdayValue ->
                if (birthdayValue.isEmpty()) "" else birthdayValue
            })
            // isNullOrEmpty on a nullable receiver proves the value is non-null in the else
            // branch, which is why the !! that follows does not throw there.
            jobValueView.text = (if (it?.job.isNullOrEmpty()) "" else it.job!!)
            signValueView.text = (if (it?.memberDescribe.isNullOrEmpty()) "" else it.memberDescribe!!)
            moodValueView.text = (if (it?.moodState.isNullOrEmpty()) "" else it.moodState!!)
            moneyValueView.text = (if (it?.monthSalary.isNullOrEmpty()) "" else it.monthSalary!!)
            carValueView.text = (if (it?.hasCar.isNullOrEmpty()) "" else it.hasCar!!)
            houseValueView.text = (if (it?.hasHouse.isNullOrEmpty()) "" else it.hasHouse!!)
        }
    }

    /**
     * All parameters default to null, and each caller passes only the one field it changes. Every
     * argument, including the nulls, is passed through to updateUserInfo.
     */
    fun requestSelfUserInfoUpdate(
            profilePicture: String? = null,
            nickName: String? = null,
            height: Int? = null,
            weight: Int? = null,
            birthday: String? = null,
            job: String? = null,
            memberDescribe: String? = null,
            moodState: String? = null,
            monthSalary: String? = null,
            hasCar: String? = null,
            hasHouse: String? = null
    ){
        // The overlay is raised on the main thread before the coroutine starts. Both outcomes
        // lower it again from Main, because LiveData.value may only be set on the main thread.
        loadingState.value = true
        // The coroutine belongs to lifecycleScope, so it is cancelled if the activity is
        // destroyed. In that case the main-thread follow-up does not run.
        lifecycleScope.launch(
                Dispatchers.IO
        ) {
            val responseResult = processRequest {
                getApi().updateUserInfo(
                        profilePicture,
                        nickName,
                        height,
                        weight,
                        birthday,
                        job,
                        memberDescribe,
                        moodState,
                        monthSalary,
                        hasCar,
                        hasHouse
                )
            }

            responseResult.onSuccess {
                withContext(Dispatchers.Main){
                    // On success, the self info is reloaded so that the getSelfInfoLive observer
                    // can redraw the values. On failure, only the overlay is hidden, and the
                    // screen keeps showing the old values.
                    requestRefreshSelfInfo()
                    loadingState.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main){
                    loadingState.value = false
                }
            }
        }
    }

    fun uploadMedia(mediaPath: String?) {
        // A null path means the picked content could not be turned into a file, so nothing is
        // uploaded.
        if (mediaPath == null) {
            showToast("")
        } else {
            val imagePath = File(mediaPath)
            loadingState.value = true
            lifecycleScope.launch(
                    Dispatchers.IO
            ) {
                // The upload is sent as an image unless the purpose is "video".
                val isImage = avatarPath != "video"
                val url = uploadToOss(imagePath, isImage)
                withContext(Dispatchers.Main) {
                    loadingState.value = false
                    // A null or empty URL ends the upload with no message. The overlay has already
                    // been hidden just above.
                    if (url.isNullOrEmpty()) {
                        return@withContext
                    } else {
                        // Only the avatar purpose uses the URL here. The new image is shown and
                        // made tappable at once, and then the URL is saved through
                        // requestSelfUserInfoUpdate, which starts its own loading cycle.
                        if (avatarPath == "avatar") {
                            avatarView.loadImage(url, dp(100), dp(100))
                            avatarView.onClick {
                                avatarView.showImageViewer(url, false)
                            }
                            requestSelfUserInfoUpdate(profilePicture = url)
                        }
                    }
                }
            }
        }
    }
}
