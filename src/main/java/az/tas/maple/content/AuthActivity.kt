/*
 * Runs an account verification screen with four sections: real-name identity, face check, bank
 * card and Alipay account. Each submit handler in onCreate checks its inputs and then calls a
 * request method. That method sets a Boolean loading holder, runs a Local call through
 * CoroutineLauncher with a scope from LifecycleScopes.scopeOf(this), toasts the result and, on
 * success, calls requestRefreshSelfInfo. The self-info live data then decides, section by section,
 * whether the form or a status text is shown, so the screen follows the account data rather than
 * the local submit result. Bank binding needs a prior branch lookup, and the face upload starts
 * when a captured face result arrives.
 */
package az.tas.maple.content

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import az.tas.maple.content.user.UserEditActivity
import az.tas.maple.content.widgets.MaterialEditText
import az.tas.maple.getRefreshingLive
import az.tas.maple.getSelfInfoLive
import az.tas.maple.hc.CoroutineLauncher
import az.tas.maple.hc.h
import az.tas.maple.model.AccountInfo
import az.tas.maple.requestRefreshSelfInfo
import az.tas.maple.u0.FaceCaptureHolder
import az.tas.maple.z.LifecycleScopes
import az.tas.maple.z.hx
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.hideKeyboard
import core.onClick
import core.toColor
import core.toast

/**
 * Every view below is resolved lazily by findViewById, so none of them may be touched before
 * setContentView in onCreate.
 */
class AuthActivity : SuperActivity() {

    /**
     * Only its enterLoading child is used, and it is shown while getRefreshingLive reports true.
     */
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    /**
     * The field is disabled in onCreate, so its text only changes through a successful branch
     * lookup or a rebind, which clears it.
     */
    private val bankBranchInput by lazy { findViewById<MaterialEditText>(R.id.num32Ref) }
    private val queryBranchView by lazy { findViewById<TextView>(R.id.queryCardRef) }


    private val nameLayout by lazy { findViewById<View>(R.id.nameLayout) }
    private val nameStatus by lazy { findViewById<TextView>(R.id.nameStatus) }
    private val nameInput by lazy { findViewById<MaterialEditText>(R.id.realNameInput) }
    private val idCardInput by lazy { findViewById<MaterialEditText>(R.id.num18) }
    private val submitBindName by lazy { findViewById<View>(R.id.submitBindName) }
    private val submitBindNameLoading by lazy { findViewById<View>(R.id.submitBindNameLoading) }


    private val faceStatus by lazy { findViewById<TextView>(R.id.faceStatus) }
    private val editAvatar by lazy { findViewById<View>(R.id.editAvatar) }
    private val submitBindFace by lazy { findViewById<View>(R.id.submitBindFace) }
    private val submitBindFaceLoading by lazy { findViewById<View>(R.id.submitBindFaceLoading) }


    private val stashStatus by lazy { findViewById<TextView>(R.id.stashStatus) }
    private val rebindStash by lazy { findViewById<TextView>(R.id.rebindStash) }
    private val stashNameInput by lazy { findViewById<MaterialEditText>(R.id.realNameInput2) }
    private val stashIdInput by lazy { findViewById<MaterialEditText>(R.id.num182) }
    private val bankCardInput by lazy { findViewById<MaterialEditText>(R.id.num32) }
    private val bankBranchLoading by lazy { findViewById<View>(R.id.num32RefLoading) }
    private val submitBindStash by lazy { findViewById<View>(R.id.submitBindStash) }
    private val submitBindStashLoading by lazy { findViewById<View>(R.id.submitBindStashLoading) }


    private val aliStatus by lazy { findViewById<TextView>(R.id.aliStatus) }
    private val rebindAli by lazy { findViewById<TextView>(R.id.rebindAli) }
    private val aliNameInput by lazy { findViewById<MaterialEditText>(R.id.realNameInput3) }
    private val aliIdInput by lazy { findViewById<MaterialEditText>(R.id.num183) }
    private val aliAccountInput by lazy { findViewById<MaterialEditText>(R.id.aliText) }
    private val phoneInput by lazy { findViewById<MaterialEditText>(R.id.phone) }
    private val submitBindAli by lazy { findViewById<View>(R.id.submitBindAli) }
    private val submitBindAliLoading by lazy { findViewById<View>(R.id.submitBindAliLoading) }


    /**
     * Loading flag for the branch lookup; the observer in onCreate maps true to a visible spinner
     * and a dimmed, disabled query link.
     */
    private val bankLoading = hx<Boolean>()

    /**
     * Rejects an empty card number with a toast before any loading state is set. The caller passes
     * trimmed text, so a number made only of spaces also lands here.
     */
    private fun requestBankBranch(cardNo: String) {
        if (cardNo.isEmpty()) {
            toast("请输入银行卡号后再查询开户行")
            return
        }
        bankLoading.jK(true)
        CoroutineLauncher.launchCoroutine(
            scope = LifecycleScopes.scopeOf(this),
            context = h.g1(),
            block = {
                val res = Local.requestBankBranch(cardNo)
                if (res.success) {
                    // A success response with null data changes nothing: the field, the cache and
                    // the toasts all stay as they were.
                    res.data?.let {
                        bankBranchInput.input.setText(it.bankBranch)
                        // The branch is stored together with the card number it was looked up for;
                        // the bank submit handler only uses bankBranch when the current card
                        // number still matches bankBranchCardNo.
                        bankBranch = it.bankBranch
                        bankBranchCardNo = cardNo
                    }
                } else {
                    // On failure the server message is shown, and any branch cached from an
                    // earlier lookup is kept.
                    toast(res.msg)
                }
                bankLoading.jK(false)
            }
        )
    }


    private val nameLoading = hx<Boolean>()
    /**
     * No checks are made here; the submit handler makes sure both values are non-empty before
     * calling.
     */
    private fun requestBindName(name: String, idNuMber: String) {
        nameLoading.jK(true)
        CoroutineLauncher.launchCoroutine(
            scope = LifecycleScopes.scopeOf(this),
            context = h.g1(),
            block = {
                val res = Local.requestBindName(name, idNuMber)
                if (res.success) {
                    toast("提交成功")
                    // The refresh lets the self-info observer hide this form and show the review
                    // or bound status once the account data changes.
                    requestRefreshSelfInfo()
                } else {
                    toast(res.msg)
                }
                nameLoading.jK(false)
            }
        )
    }

    private val faceLoading = hx<Boolean>()
    /**
     * The bitmap is read from FaceCaptureHolder when the method is called. If none is there, only
     * a toast is shown and faceLoading is never set.
     */
    private fun requestBindFace() {
        val bitmap = FaceCaptureHolder.getFaceBitmap()
        if (bitmap == null) {
            toast("未获取到人脸数据")
            return
        }
        faceLoading.jK(true)
        CoroutineLauncher.launchCoroutine(
            scope = LifecycleScopes.scopeOf(this),
            context = h.g1(),
            block = {
                val res = Local.requestBindFace(bitmap)
                if (res.success) {
                    toast("提交成功")
                    requestRefreshSelfInfo()
                } else {
                    toast(res.msg)
                }
                faceLoading.jK(false)
            })
    }


    private val stashLoading = hx<Boolean>()
    /**
     * branch is nullable in the signature, but the submit handler only calls this after checking
     * that branch is neither null nor empty.
     */
    private fun requestBindStash(
        name: String,
        idNuMber: String,
        cardNumber: String,
        branch: String?
    ) {
        stashLoading.jK(true)
        CoroutineLauncher.launchCoroutine(
            scope = LifecycleScopes.scopeOf(this),
            context = h.g1(),
            block = {
                val res = Local.requestBindStash(name, idNuMber, cardNumber, branch!!)
                if (res.success) {
                    toast("提交成功")
                    requestRefreshSelfInfo()
                } else {
                    toast(res.msg)
                }
                stashLoading.jK(false)
            }
        )
    }

    private val aliLoading = hx<Boolean>()
    /**
     * The Alipay account and phone are sent together with the name and ID through
     * Local.requestBindZfb; all four are checked as non-empty by the caller.
     */
    private fun requestBindAli(
        name: String,
        idNuMber: String,
        account: String,
        phone: String,
    ) {
        aliLoading.jK(true)
        CoroutineLauncher.launchCoroutine(
            scope = LifecycleScopes.scopeOf(this),
            context = h.g1(),
            block = {
                val res = Local.requestBindZfb(name, idNuMber, account, phone)
                if (res.success) {
                    toast("提交成功")
                    requestRefreshSelfInfo()
                } else {
                    toast(res.msg)
                }
                aliLoading.jK(false)
            }
        )
    }

    /**
     * Cache of the last successful branch lookup. Both fields are written together and are never
     * reset, not even on rebind.
     */
    private var bankBranch: String? = null
    private var bankBranchCardNo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "账户认证页面"
        setContentView(R.layout.auth_activity)
        // Hides the keyboard on any touch on the root view. Returning false leaves the touch
        // unconsumed, so child views still get it.
        findViewById<View>(R.id.root).setOnTouchListener { _, _ ->
            hideKeyboard()
            return@setOnTouchListener false
        }

        nameInput.setup("姓名", type = 1)
        idCardInput.setup("身份证号(账号性别同步为身份证中的性别)", type = 1)

        stashNameInput.setup("姓名", type = 1)
        stashIdInput.setup("身份证号", type = 1)
        bankCardInput.setup("银行卡号", type = 2)
        bankBranchInput.setup("开户行", type = 1)
        // Disabled so the user cannot type a branch; it comes only from requestBankBranch.
        bankBranchInput.setEnabled(false)

        aliNameInput.setup("姓名", type = 1)
        aliIdInput.setup("身份证号", type = 1)
        aliAccountInput.setup("支付宝账号", type = 1)
        // The phone field is configured through setupLimited, unlike the other inputs, which use
        // setup.
        phoneInput.setupLimited("手机号", 3, false, 11)

        // The real-name container is forced visible. Its inner inputs are then shown or hidden by
        // the self-info observer.
        nameLayout.visibility = View.VISIBLE

        queryBranchView.run {
            // The flags are replaced with underline only, so the query text looks like a link.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            onClick {
                val cardNo = bankCardInput.input.text.toString().trim()
                requestBankBranch(cardNo)
            }
        }

        // region 实名认证
        submitBindName.onClick {
            // Name and ID are not trimmed here, so a value of only spaces passes the empty check.
            val name = nameInput.input.text.toString()
            val idNuMber = idCardInput.input.text.toString()
            if (name.isEmpty() || idNuMber.isEmpty()) {
                toast("请填写完整信息后进行身份证绑定")
                return@onClick
            }
            requestBindName(name, idNuMber)
        }
        // endregion

        //人脸认证
        editAvatar.onClick {
            // editAvatar only opens the user edit screen; it does not upload anything itself.
            startActivity(Intent(this@AuthActivity, UserEditActivity::class.java))
        }
        submitBindFace.onClick {
            // This only opens the capture screen. The upload happens later, in the face result
            // observer near the end of onCreate.
            startActivity(Intent(this@AuthActivity, TakeFaceActivity::class.java))
        }

        // region 绑定银行卡
        submitBindStash.onClick {
            val name = stashNameInput.input.text.toString()
            val idNumber = stashIdInput.input.text.toString()
            val cardNumber = bankCardInput.input.text.toString()
            // The cached branch is used only if the trimmed card number equals the one it was
            // looked up for. Example: lookup for "123" caches it; submitting "123 " trims to "123"
            // and uses it; submitting "124" gives null and the "query branch" toast.
            val branch = if (cardNumber.trim() == bankBranchCardNo) bankBranch else null
            // Checks run in a fixed order, so only the first missing item is reported. The
            // untrimmed cardNumber is what gets sent.
            if (name.isEmpty()) {
                toast("请填写姓名")
                return@onClick
            }
            if (idNumber.isEmpty()) {
                toast("请填写身份证号")
                return@onClick
            }
            if (cardNumber.isEmpty()) {
                toast("请填写银行卡号")
                return@onClick
            }
            if (branch.isNullOrEmpty()) {
                toast("请查询开户行")
                return@onClick
            }
            requestBindStash(name, idNumber, cardNumber, branch)
        }
        // endregion

        // region 绑定支付宝
        submitBindAli.onClick {
            val name = aliNameInput.input.text.toString()
            val idNumber = aliIdInput.input.text.toString()
            val cardNumber = aliAccountInput.input.text.toString()
            val phone = phoneInput.input.text.toString()
            // All four fields are required, but one shared toast is shown instead of naming the
            // missing field. cardNumber here holds the Alipay account text.
            if (name.isNotEmpty() &&
                idNumber.isNotEmpty() &&
                cardNumber.isNotEmpty() &&
                phone.isNotEmpty()
            ) {
                requestBindAli(
                    name,
                    idNumber,
                    cardNumber,
                    phone
                )
            } else {
                toast("请填写完整信息后进行支付宝绑定")
            }
        }
        // endregion

        //显示拉取到的认证信息
        getSelfInfoLive().observe(this) {
            // region 实名认证
            if (it != null && it.realNameStatus == 2) {
                // realNameStatus 2 shows a green bound text and 1 an orange under-review text. Any
                // other value, or null account info, shows the input form again.
                nameInput.visibility = View.GONE
                idCardInput.visibility = View.GONE
                submitBindName.visibility = View.GONE
                nameStatus.run {
                    visibility = View.VISIBLE
                    text = "已绑定(" + it.realName + "|" + it.idCardNumber + ")"
                    setTextColor("#00A800".toColor())
                }
            } else if (it != null && it.realNameStatus == 1) {
                nameInput.visibility = View.GONE
                idCardInput.visibility = View.GONE
                submitBindName.visibility = View.GONE
                nameStatus.run {
                    visibility = View.VISIBLE
                    text = "审核中(" + it.realName + "|" + it.idCardNumber + ")"
                    setTextColor("#ffaa00".toColor())
                }
            } else {
                nameInput.visibility = View.VISIBLE
                idCardInput.visibility = View.VISIBLE
                submitBindName.visibility = View.VISIBLE
                nameStatus.visibility = View.GONE
            }
            // endregion

            // region 人脸认证
            if (it != null && it.realPersonStatus == 1) {
                // The face status uses the opposite numbering from real name: 1 means passed and 2
                // means under review. Any other value, or null info, shows the capture buttons.
                rebindStash.visibility = View.VISIBLE
                faceStatus.run {
                    visibility = View.VISIBLE
                    text = "已通过"
                    setTextColor("#00A800".toColor())
                }
                submitBindFace.visibility = View.GONE
                editAvatar.visibility = View.GONE
            } else if (it != null && it.realPersonStatus == 2) {
                rebindStash.visibility = View.GONE
                faceStatus.run {
                    visibility = View.VISIBLE
                    text = "审核中"
                    setTextColor("#FFAA00".toColor())
                }
                submitBindFace.visibility = View.GONE
                editAvatar.visibility = View.GONE
            } else {
                faceStatus.visibility = View.GONE
                rebindStash.visibility = View.GONE
                submitBindFace.visibility = View.VISIBLE
                editAvatar.visibility = View.VISIBLE
            }
            // endregion

            // region 银行卡
            if (it != null && it.bankCard.isNullOrEmpty().not()) {
                // A non-empty bankCard counts as bound. This region runs after the face region and
                // also sets rebindStash, so the value set here is the one left after each
                // emission.
                stashStatus.run {
                    visibility = View.VISIBLE
                    text = "已绑定(" + it.bankName + "|" + it.bankCard + ")"
                    setTextColor("#00A800".toColor())
                }

                stashNameInput.visibility = View.GONE
                stashIdInput.visibility = View.GONE
                bankCardInput.visibility = View.GONE
                bankBranchInput.visibility = View.GONE
                queryBranchView.visibility = View.GONE
                submitBindStash.visibility = View.GONE
                rebindStash.visibility = View.GONE
            } else {
                stashStatus.visibility = View.GONE
                // With no bank card, the rebind link is shown. It is the way to reveal the bank
                // form through showBindMode.
                rebindStash.visibility = View.VISIBLE
            }
            // endregion

            // region 支付宝
            if (it != null && it.zfbAccount.isNullOrEmpty().not()) {
                // A non-empty zfbAccount counts as bound and hides the whole Alipay form together
                // with its rebind link.
                aliStatus.run {
                    visibility = View.VISIBLE
                    text = "已绑定(" + it.zfbAccount + ")"
                    setTextColor("#00A800".toColor())
                }
                aliNameInput.visibility = View.GONE
                aliIdInput.visibility = View.GONE
                aliAccountInput.visibility = View.GONE
                phoneInput.visibility = View.GONE
                submitBindAli.visibility = View.GONE
                rebindAli.visibility = View.GONE
            } else {
                aliStatus.visibility = View.GONE
                rebindAli.visibility = View.VISIBLE
            }
            // endregion

            // region 重新绑定
            rebindStash.onClick { _ ->
                showBindMode(it, "stash")
                // Both rebind listeners are set again on each self-info emission, so they always
                // use the latest account info. Only the card and branch texts are cleared here, so
                // the stash name and ID inputs keep their old text. bankBranch and
                // bankBranchCardNo are kept, so typing the same card number again reuses the
                // cached branch.
                bankCardInput.input.setText(null)
                bankBranchInput.input.setText(null)
            }
            rebindAli.onClick { _ ->
                showBindMode(it, "ali")
                // Unlike the bank rebind, all four Alipay inputs are cleared before the form is
                // shown.
                aliNameInput.input.setText(null)
                aliIdInput.input.setText(null)
                aliAccountInput.input.setText(null)
                phoneInput.input.setText(null)
            }
            // endregion
        }

        // While a lookup runs, the query link is dimmed to half alpha and disabled, so a second
        // lookup cannot start until the flag goes back to false.
        bankLoading.observe(this) {
            bankBranchLoading.visibility = if (it) View.VISIBLE else View.GONE
            queryBranchView.isEnabled = it.not()
            queryBranchView.alpha = if (it) 0.5f else 1.0f
        }

        // The same pattern is used for each submit button: spinner visible, half alpha and
        // disabled while its flag is true.
        nameLoading.observe(this) {
            submitBindNameLoading.visibility = if (it) View.VISIBLE else View.GONE
            submitBindName.alpha = if (it) 0.5f else 1.0f
            submitBindName.isEnabled = it.not()

        }
        faceLoading.observe(this) {
            // Face loading also dims and disables editAvatar, besides the face submit button.
            editAvatar.alpha = if (it) 0.5f else 1.0f
            editAvatar.isEnabled = it.not()
            submitBindFaceLoading.visibility = if (it) View.VISIBLE else View.GONE
            submitBindFace.alpha = if (it) 0.5f else 1.0f
            submitBindFace.isEnabled = it.not()
        }
        stashLoading.observe(this) {
            submitBindStashLoading.visibility = if (it) View.VISIBLE else View.GONE
            submitBindStash.alpha = if (it) 0.5f else 1.0f
            submitBindStash.isEnabled = it.not()
        }
        aliLoading.observe(this) {
            submitBindAliLoading.visibility = if (it) View.VISIBLE else View.GONE
            submitBindAli.alpha = if (it) 0.5f else 1.0f
            submitBindAli.isEnabled = it.not()
        }
        getRefreshingLive().observe(this) {
            // The title bar spinner follows the shared refresh state, which is started by every
            // requestRefreshSelfInfo call in this screen.
            topLayout.enterLoading.visibility = if (it) View.VISIBLE else View.GONE
        }

        FaceCaptureHolder.getFaceResultLive().observe(this) {
            // Only a non-null result starts an upload. This check keeps the jK(null) call that
            // follows from starting a second upload if that call reaches this observer.
            if (it != null) {
                requestBindFace()
                FaceCaptureHolder.getFaceResultLive().jK(null)
            }
        }
        // The first refresh fills the self-info live data, and that decides which form or status
        // text each section shows first.
        requestRefreshSelfInfo()
    }

    private fun showBindMode(it: AccountInfo?, type: String?) {
        // Hides the form inputs and submit buttons of all four sections, then reveals only the
        // bank or the Alipay form. Status texts are left as they are. Any type other than "stash"
        // or "ali" leaves every form hidden.
        hideKeyboard()
        nameInput.visibility = View.GONE
        idCardInput.visibility = View.GONE
        submitBindName.visibility = View.GONE
        submitBindFace.visibility = View.GONE
        editAvatar.visibility = View.GONE

        stashNameInput.visibility = View.GONE
        stashIdInput.visibility = View.GONE
        bankCardInput.visibility = View.GONE
        bankBranchInput.visibility = View.GONE
        queryBranchView.visibility = View.GONE
        submitBindStash.visibility = View.GONE

        aliNameInput.visibility = View.GONE
        aliIdInput.visibility = View.GONE
        aliAccountInput.visibility = View.GONE
        phoneInput.visibility = View.GONE
        submitBindAli.visibility = View.GONE

        if (type == "stash") {
            // Only the bank inputs, the query link and the bank submit button are shown again. The
            // real-name and face inputs stay hidden after a rebind.
            stashNameInput.visibility = View.VISIBLE
            stashIdInput.visibility = View.VISIBLE
            bankCardInput.visibility = View.VISIBLE
            bankBranchInput.visibility = View.VISIBLE
            queryBranchView.visibility = View.VISIBLE
            submitBindStash.visibility = View.VISIBLE
            submitBindStash.tag = true
        } else if (type == "ali") {
            aliNameInput.visibility = View.VISIBLE
            aliIdInput.visibility = View.VISIBLE
            aliAccountInput.visibility = View.VISIBLE
            phoneInput.visibility = View.VISIBLE
            submitBindAli.visibility = View.VISIBLE
            submitBindAli.tag = true
        }
    }
}
