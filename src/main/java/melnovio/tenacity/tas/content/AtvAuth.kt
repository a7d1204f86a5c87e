/*
 * Runs the account verification screen, where a user binds a real name with an ID number, a face
 * image, a bank card and an Alipay account in four sections. The selfInfoState observer reads the
 * account's status fields to decide which sections are shown, and whether each shows a bound or
 * pending status line or its input group; the rebind links open and close input groups through
 * showSection. Each submit checks its fields, sets one busy LiveData and launches an IO coroutine
 * that hands off to a request function, while the matching observer dims and disables the button
 * and shows its spinner. Face binding is a round trip: the button opens AtvTakeFace, and a bitmap
 * arriving through BitmapHolder starts requestBindFace. Bank binding needs a branch query first,
 * and the query result must still match the card number when the form is submitted.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import melnovio.tenacity.app.BitmapHolder
import melnovio.tenacity.tas.selfInfoState
import melnovio.tenacity.tas.refreshingState
import melnovio.tenacity.tas.content.user.AtvUserEdit
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.util.ThemeManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import core.SuperActivity
import core.getColor
import core.hideKeyboard
import core.md5Upper
import core.setOnSingleClickListener
import core.showTip
import com.xiaoxinrui.pingtai.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

class AtvAuth : SuperActivity() {
    /**
     * Every view is looked up lazily, so the first access must come after setContentView in
     * onCreate; before that findViewById has no layout to search and the non-null property would
     * fail.
     */
    private val topLayout: TitleLayout by lazy { findViewById(R.id.topLayout) }
    /**
     * The branch field is disabled in onCreate, and the stash submit never reads its text; it
     * reads pendingBranchName instead.
     */
    internal val num32Ref: MaterialEditText by lazy { findViewById(R.id.num32Ref) }
    private val queryCardRef: TextView by lazy { findViewById(R.id.queryCardRef) }

    private val nameLayout: View by lazy { findViewById(R.id.nameLayout) }
    private val nameStatus: TextView by lazy { findViewById(R.id.nameStatus) }
    private val rebindRealName: TextView by lazy { findViewById(R.id.rebindRealName) }
    private val realNameInput: MaterialEditText by lazy { findViewById(R.id.realNameInput) }
    private val num18: MaterialEditText by lazy { findViewById(R.id.num18) }
    private val genderTip: View by lazy { findViewById(R.id.genderTip) }
    private val submitBindName: View by lazy { findViewById(R.id.submitBindName) }
    private val submitBindNameLoading: View by lazy { findViewById(R.id.submitBindNameLoading) }

    private val faceLayout: View by lazy { findViewById(R.id.faceLayout) }
    private val faceStatus: TextView by lazy { findViewById(R.id.faceStatus) }
    private val rebindFace: TextView by lazy { findViewById(R.id.rebindFace) }
    private val editAvatar: View by lazy { findViewById(R.id.editAvatar) }
    private val submitBindFace: View by lazy { findViewById(R.id.submitBindFace) }
    private val submitBindFaceLoading: View by lazy { findViewById(R.id.submitBindFaceLoading) }

    private val stashLayout: View by lazy { findViewById(R.id.stashLayout) }
    private val stashStatus: TextView by lazy { findViewById(R.id.stashStatus) }
    private val rebindStash: TextView by lazy { findViewById(R.id.rebindStash) }
    private val realNameInput2: MaterialEditText by lazy { findViewById(R.id.realNameInput2) }
    private val num182: MaterialEditText by lazy { findViewById(R.id.num182) }
    private val num32: MaterialEditText by lazy { findViewById(R.id.num32) }
    private val num32RefLoading: View by lazy { findViewById(R.id.num32RefLoading) }
    private val submitBindStash: View by lazy { findViewById(R.id.submitBindStash) }
    private val submitBindStashLoading: View by lazy { findViewById(R.id.submitBindStashLoading) }

    private val aliLayout: View by lazy { findViewById(R.id.aliLayout) }
    private val aliStatus: TextView by lazy { findViewById(R.id.aliStatus) }
    private val rebindAli: TextView by lazy { findViewById(R.id.rebindAli) }
    private val realNameInput3: MaterialEditText by lazy { findViewById(R.id.realNameInput3) }
    private val num183: MaterialEditText by lazy { findViewById(R.id.num183) }
    private val aliText: MaterialEditText by lazy { findViewById(R.id.aliText) }
    private val phone: MaterialEditText by lazy { findViewById(R.id.phone) }
    private val submitBindAli: View by lazy { findViewById(R.id.submitBindAli) }
    private val submitBindAliLoading: View by lazy { findViewById(R.id.submitBindAliLoading) }

    /**
     * The queried branch name and the card number it belongs to. The stash submit accepts the name
     * only while the trimmed card field still equals pendingBranchCardNo.
     */
    internal var pendingBranchName: String? = null
    internal var pendingBranchCardNo: String? = null
    /**
     * Busy flags, one per request kind. They start with no value, so each observer in onCreate
     * first runs when its flag is set. They are set from the main thread, because LiveData.value
     * may only be assigned there.
     */
    internal val realNameQueryBusy = MutableLiveData<Boolean>()
    internal val nameBinding = MutableLiveData<Boolean>()
    internal val faceBinding = MutableLiveData<Boolean>()
    private val stashBinding = MutableLiveData<Boolean>()
    internal val aliBinding = MutableLiveData<Boolean>()

    /**
     * Marks the Alipay request busy before launching, so the observer disables the submit button
     * at once and a second tap cannot start a parallel request.
     */
    private fun requestBindAli(realName: String, idCard: String, aliAccount: String, phone: String) {
        aliBinding.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            bindAliFlow(realName, idCard, aliAccount, phone)
        }
    }

    /**
     * Binds the face from BitmapHolder.cachedBitmap rather than from the value that bitmapSubject
     * emitted. If no bitmap is cached, it shows a tip, and the busy flag is never set.
     */
    private fun requestBindFace() {
        val bitmap = BitmapHolder.cachedBitmap
        if (bitmap == null) {
            showTip("未获取到人脸数据")
            return
        }
        faceBinding.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            // This call resolves to a requestBindFace overload that takes the bitmap, not back to
            // this no-argument method.
            requestBindFace(bitmap)
        }
    }

    private fun requestBindName(realName: String, idCard: String) {
        nameBinding.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            bindNameFlow(realName, idCard)
        }
    }

    /**
     * The only request whose completion is handled here. The flag is cleared on success and on
     * failure, and a success also reloads the account so that the observer can show the bank card
     * as bound.
     */
    private fun requestBindNum32(realName: String, idCard: String, cardNo: String, refName: String) {
        stashBinding.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest { requestBindNum32Call(realName, idCard, cardNo, refName) }.onSuccess {
                // The flag is cleared on the main dispatcher, because the coroutine runs on IO and
                // setting LiveData.value off the main thread throws.
                withContext(Dispatchers.Main) {
                    refreshAccount()
                    stashBinding.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main) { stashBinding.value = false }
            }
        }
    }

    /**
     * The caller trims the card number, so input made only of spaces is caught by this empty
     * check.
     */
    private fun requestTakeNum32Ref(cardNo: String) {
        if (cardNo.isEmpty()) {
            showTip("请输入借记卡/信用卡号后再查询开户行")
            return
        }
        realNameQueryBusy.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            takeNum32Flow(cardNo)
        }
    }

    /**
     * Collapses every input group, then reopens at most the one named by type. Clicking one
     * section's link therefore closes any other open section.
     */
    private fun showSection(type: String) {
        // These three visibilities are read before the reset below, because the reset would make
        // all of them false.
        val faceShown = submitBindFace.isVisible
        val stashShown = submitBindStash.isVisible
        val aliShown = submitBindAli.isVisible
        hideKeyboard()
        realNameInput.isVisible = false
        num18.isVisible = false
        genderTip.isVisible = false
        submitBindName.isVisible = false

        submitBindFace.isVisible = false
        editAvatar.isVisible = false

        realNameInput2.isVisible = false
        num182.isVisible = false
        num32.isVisible = false
        num32Ref.isVisible = false
        queryCardRef.isVisible = false
        submitBindStash.isVisible = false

        realNameInput3.isVisible = false
        num183.isVisible = false
        aliText.isVisible = false
        phone.isVisible = false
        submitBindAli.isVisible = false

        // The submit button's tag remembers whether its section is expanded
        when (type) {
            "realName" -> {
                // Read after the reset, where submitBindName is always hidden, so show is true and
                // the name group opens on every click.
                var show = !submitBindName.isVisible
                realNameInput.isVisible = show
                num18.isVisible = show
                genderTip.isVisible = show
                submitBindName.isVisible = show
            }

            "face" -> {
                // The group's visibility before the reset decides the toggle. A hidden group is
                // shown and stores true, and an open one is hidden and stores false.
                var show = faceShown
                submitBindFace.isVisible = !show
                editAvatar.isVisible = !show
                submitBindFace.tag = !show
            }

            "stash" -> {
                // Works like the face case. For example, if the Alipay group is open and the stash
                // link is clicked, stashShown is false, so the stash group opens and the Alipay
                // group stays closed from the reset. A second stash click sees stashShown true and
                // leaves all groups closed.
                var show = stashShown
                realNameInput2.isVisible = !show
                num182.isVisible = !show

                num32.isVisible = !show
                num32Ref.isVisible = !show
                queryCardRef.isVisible = !show

                submitBindStash.isVisible = !show
                submitBindStash.tag = !show
            }

            "ali" -> {
                var show = aliShown
                realNameInput3.isVisible = !show
                num183.isVisible = !show
                aliText.isVisible = !show
                phone.isVisible = !show
                submitBindAli.isVisible = !show
                submitBindAli.tag = !show
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "账户安全认证页面"
        setContentView(R.layout.atv_auth)
        // Any touch on the root hides the keyboard. Returning false leaves the event unconsumed,
        // so normal touch handling continues.
        findViewById<View>(R.id.root).setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }
        realNameInput.setupInput("姓名", 1)
        num18.setupInput("身份证号", 1)
        realNameInput2.setupInput("姓名", 1)
        num182.setupInput("身份证号", 1)
        num32.setupInput("借记卡/信用卡号", 2)
        num32Ref.setupInput("开户行", 1)
        num32Ref.isEnabled = false
        realNameInput3.setupInput("姓名", 1)
        num183.setupInput("身份证号", 1)
        aliText.setupInput("支付宝账号", 1)
        phone.setupInput("手机号", 3, false, 11)

        nameLayout.isVisible = true
        // The flag is ORed in so that the paint's existing flags are kept while the link text is
        // underlined.
        rebindRealName.paint.flags = rebindRealName.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        setOnSingleClickListener(rebindRealName) {
            showSection("realName")
        }

        rebindFace.paint.flags = rebindFace.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        setOnSingleClickListener(rebindFace) {
            showSection("face")
        }
        rebindStash.paint.flags = rebindStash.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        setOnSingleClickListener(rebindStash) {
            showSection("stash")
        }
        rebindAli.paint.flags = rebindAli.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        setOnSingleClickListener(rebindAli) {
            showSection("ali")
        }

        queryCardRef.paint.flags = queryCardRef.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        setOnSingleClickListener(queryCardRef) {
            // The card number is trimmed before the empty check in requestTakeNum32Ref.
            val cardNo = num32.input.text.toString().trim()
            requestTakeNum32Ref(cardNo)
        }

        setOnSingleClickListener(submitBindName) {
            val realName = realNameInput.input.text.toString()
            val idCard = num18.input.text.toString()
            // Returning showTip's result ends the click without sending a request when either
            // field is empty.
            if (realName.isEmpty() || idCard.isEmpty()) return@setOnSingleClickListener showTip("请填写完整信息后进行身份证绑定")
            requestBindName(realName, idCard)
        }

        // editAvatar opens the profile editor, while submitBindFace opens the face capture screen.
        // That screen's bitmap comes back through the bitmapSubject observer below.
        setOnSingleClickListener(editAvatar) {
            startActivity(Intent(this, AtvUserEdit::class.java))
        }
        setOnSingleClickListener(submitBindFace) {
            startActivity(Intent(this, AtvTakeFace::class.java))
        }


        setOnSingleClickListener(submitBindStash) {
            val realName = realNameInput2.input.text.toString()
            val idCard = num182.input.text.toString()
            val cardNo = num32.input.text.toString()
            // The branch name comes from pendingBranchName, not from the num32Ref field.
            // Submission is refused until it holds a non-empty value queried for this card number.
            val refName = pendingBranchName.takeIf { cardNo.trim() == pendingBranchCardNo }
            // The checks run in this order, so only the first missing item's tip is shown.
            if (realName.isEmpty()) return@setOnSingleClickListener showTip("请填写姓名")
            if (idCard.isEmpty()) return@setOnSingleClickListener showTip("请填写身份证号")
            if (cardNo.isEmpty()) return@setOnSingleClickListener showTip("请填写银行卡号")
            if (refName.isNullOrEmpty()) return@setOnSingleClickListener showTip("请查询开户行")
            requestBindNum32(realName, idCard, cardNo, refName)
        }

        setOnSingleClickListener(submitBindAli) {
            val realName = realNameInput3.input.text.toString()
            val idCard = num183.input.text.toString()
            val refName = aliText.input.text.toString()
            // This local value shadows the phone view, which is why the view is reached through
            // this.phone. refName here holds the Alipay account.
            val phone = this.phone.input.text.toString()
            if (realName.isEmpty() || idCard.isEmpty() || refName.isEmpty() || phone.isEmpty()
            ) return@setOnSingleClickListener showTip("请填写完整信息后进行支付宝绑定")
            requestBindAli(realName, idCard, refName, phone)
        }

        // A null account takes every else branch: the name inputs are shown, and the face, bank
        // and Alipay layouts are hidden.
        selfInfoState.observe(this) {
            // For the name, 2 means bound and 1 means under review. The face status below uses the
            // opposite numbering, with 1 for bound and 2 for under review.
            if (it?.realNameStatus == 2) {
                realNameInput.isVisible = false
                num18.isVisible = false
                genderTip.isVisible = false
                submitBindName.isVisible = false
                nameStatus.isVisible = true
                nameStatus.text = "已绑定(${it?.realName}|${it?.idCardNumber})"
                nameStatus.setTextColor(getColor("#00A800"))
                rebindRealName.isVisible = false
            } else if (it?.realNameStatus == 1) {
                realNameInput.isVisible = false
                num18.isVisible = false
                genderTip.isVisible = false
                submitBindName.isVisible = false
                nameStatus.isVisible = true
                nameStatus.text = "审查中(${it?.realName}|${it?.idCardNumber})"
                nameStatus.setTextColor(getColor("#ffaa00"))
                rebindRealName.isVisible = false
            } else {
                realNameInput.isVisible = true
                num18.isVisible = true
                genderTip.isVisible = true
                submitBindName.isVisible = true
                nameStatus.isVisible = false
                rebindRealName.isVisible = false
            }
            // The face section appears only once the name is bound (realNameStatus 2). A name that
            // is still under review keeps it hidden.
            faceLayout.setVisibility(if (it?.realNameStatus == 2) View.VISIBLE else View.GONE)
            // The face status line shows an uppercase MD5 of realPersonImg rather than the image
            // itself.
            if (it?.realPersonStatus == 1) {
                // The rebindStash visibility set in this block never lasts, because both branches
                // of the bank card block below overwrite it. Its final value depends only on
                // whether bankCard is empty.
                rebindStash.isVisible = true
                faceStatus.isVisible = true
                rebindFace.isVisible = true
                faceStatus.text = "已绑定(${it?.realPersonImg?.md5Upper()})"
                faceStatus.setTextColor(getColor("#00A800"))
                submitBindFace.isVisible = false
                editAvatar.isVisible = false
            } else if (it?.realPersonStatus == 2) {
                rebindStash.isVisible = false
                faceStatus.isVisible = true
                rebindFace.isVisible = false
                faceStatus.text = "审查中(${it?.realPersonImg?.md5Upper()})"
                faceStatus.setTextColor(getColor("#FFAA00"))
                submitBindFace.isVisible = false
                editAvatar.isVisible = false
            } else {
                faceStatus.isVisible = false
                rebindFace.isVisible = false
                rebindStash.isVisible = false
                submitBindFace.isVisible = true
                editAvatar.isVisible = true
            }

            // The bank and Alipay sections require a bound face (realPersonStatus 1). A face that
            // is still under review keeps them hidden.
            stashLayout.setVisibility(if (it?.realPersonStatus == 1) View.VISIBLE else View.GONE)
            // If there is no card, this only shows the rebind link, and the inputs stay as
            // showSection left them. The user opens the form through the link.
            if (it?.bankCard?.isNotEmpty() == true) {
                stashStatus.isVisible = true
                stashStatus.text = "已绑定(${it?.bankName}|${it?.bankCard})"
                stashStatus.setTextColor(getColor("#00A800"))
                realNameInput2.isVisible = false
                num182.isVisible = false
                num32.isVisible = false
                num32Ref.isVisible = false
                queryCardRef.isVisible = false
                submitBindStash.isVisible = false
                rebindStash.isVisible = false
            } else {
                stashStatus.isVisible = false
                rebindStash.isVisible = true
            }

            aliLayout.setVisibility(if (it?.realPersonStatus == 1) View.VISIBLE else View.GONE)
            if (it?.zfbAccount?.isNotEmpty() == true) {
                aliStatus.isVisible = true
                aliStatus.text = "已绑定(${it?.zfbAccount})"
                aliStatus.setTextColor(getColor("#00A800"))
                realNameInput3.isVisible = false
                num183.isVisible = false
                aliText.isVisible = false
                phone.isVisible = false
                submitBindAli.isVisible = false
                rebindAli.isVisible = false
            } else {
                aliStatus.isVisible = false
                rebindAli.isVisible = true
            }
        }

        // While the branch query runs, its link is disabled and faded so that the same card cannot
        // be queried twice at once.
        realNameQueryBusy.observe(this) { busy ->
            num32RefLoading.setVisibility(if (busy) View.VISIBLE else View.GONE)
            queryCardRef.isEnabled = !busy
            queryCardRef.alpha = if (busy) 0.5f else 1f
        }

        nameBinding.observe(this) { busy ->
            submitBindNameLoading.setVisibility(if (busy) View.VISIBLE else View.GONE)
            submitBindName.alpha = if (busy) 0.5f else 1f
            submitBindName.isEnabled = !busy
        }
        // Face binding also disables editAvatar, so the user cannot leave for the profile editor
        // while a bind is in progress.
        faceBinding.observe(this) { busy ->
            editAvatar.alpha = if (busy) 0.5f else 1f
            editAvatar.isEnabled = !busy
            submitBindFaceLoading.setVisibility(if (busy) View.VISIBLE else View.GONE)
            submitBindFace.alpha = if (busy) 0.5f else 1f
            submitBindFace.isEnabled = !busy
        }
        stashBinding.observe(this) { busy ->
            submitBindStashLoading.setVisibility(if (busy) View.VISIBLE else View.GONE)
            submitBindStash.alpha = if (busy) 0.5f else 1f
            submitBindStash.isEnabled = !busy
        }
        aliBinding.observe(this) { busy ->
            submitBindAliLoading.setVisibility(if (busy) View.VISIBLE else View.GONE)
            submitBindAli.alpha = if (busy) 0.5f else 1f
            submitBindAli.isEnabled = !busy
        }
        // Shows the shared refresh state in the title bar, with a loading label while busy and the
        // page label otherwise.
        refreshingState.observe(this) { busy ->
            topLayout.enterLoading.setVisibility(if (busy) View.VISIBLE else View.GONE)
            topLayout.loadingText.text = if (busy) "数据载入中" else "账号安全"
        }
        // Fires when the capture screen publishes a bitmap. The value is reset to null afterwards,
        // so a later observer does not receive the same bitmap and bind it twice. The null that
        // the reset emits is ignored by the check.
        BitmapHolder.bitmapSubject.observe(this) {
            if (it != null) {
                requestBindFace()
                BitmapHolder.bitmapSubject.value = null
            }
        }
        // Requests the account data after all observers are registered, so that the result can
        // reach the selfInfoState observer.
        refreshAccount()
        var realNameLabel = findViewById<TextView>(R.id.realName)
        var faceLabel = findViewById<TextView>(R.id.face)
        var stashLabel = findViewById<TextView>(R.id.stash)
        var aliLabel = findViewById<TextView>(R.id.ali)
        // When the theme is switchable, labels use the dark text colors and links use the darker
        // gray; otherwise both use light grays.
        val isThemeSwitchable = ThemeManager.isThemeSwitchable()
        realNameLabel.setTextColor(if (isThemeSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        faceLabel.setTextColor(if (isThemeSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        stashLabel.setTextColor(if (isThemeSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        aliLabel.setTextColor(if (isThemeSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        rebindAli.setTextColor(if (isThemeSwitchable) getColor("#566470") else getColor("#797979"))
        rebindFace.setTextColor(if (isThemeSwitchable) getColor("#566470") else getColor("#797979"))
        rebindRealName.setTextColor(if (isThemeSwitchable) getColor("#566470") else getColor("#797979"))
        rebindStash.setTextColor(if (isThemeSwitchable) getColor("#566470") else getColor("#797979"))
        queryCardRef.setTextColor(if (isThemeSwitchable) getColor("#566470") else getColor("#797979"))
    }
}
