/*
 * Drives a forced real-name verification screen: the user enters a name and an ID number,
 * `bindRealName` submits them, and the self-info status decides whether the form or a status line
 * is shown. `requestRefreshSelfInfo` is called when the screen opens and after a successful bind,
 * and the self-info observer then redraws the form. `loadingState` links a pending request to the
 * spinner and the submit button.
 */
package az.tas.maple.content

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView

import az.tas.maple.content.widgets.MaterialEditText
import az.tas.maple.getApi
import az.tas.maple.getSelfInfoLive
import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestRefreshSelfInfo
import az.tas.maple.signOut
import az.tas.maple.z.D8
import az.tas.maple.z.hx

import com.xiaoxinrui.pingtai.R

import core.SuperActivity
import core.colorInt
import core.ensureInitialized
import core.hideKeyboard
import core.onClick
import core.toast

class AuthForceActivity : SuperActivity() {

    /**
     * These lazy lookups must first be read after `setContentView` in `onCreate`, or
     * `findViewById` finds no view.
     */
    private val topLayout by lazy {
        findViewById<TitleLayout>(R.id.topLayout)
    }
    private val nameLayout by lazy {
        findViewById<View>(R.id.nameLayout)
    }
    private val nameStatus by lazy {
        findViewById<TextView>(R.id.nameStatus)
    }
    private val realNameInput by lazy {
        findViewById<MaterialEditText>(R.id.realNameInput)
    }
    private val num18 by lazy {
        findViewById<MaterialEditText>(R.id.num18)
    }

    private val submitBindName by lazy {
        findViewById<View>(R.id.submitBindName)
    }

    private val submitBindNameLoading by lazy {
        findViewById<View>(R.id.submitBindNameLoading)
    }

    /**
     * Holds the Boolean that the observer at the end of `onCreate` turns into the spinner and a
     * half-transparent, disabled submit button.
     */
    private val loadingState = hx<Boolean>()

    private fun requestBindName(
        realName: String,
        idCard: String
    ) {
        loadingState.jK(true)
        eT.g1(
            D8.q9(this),
            h.g1()
        ) {
            val result = processRequest {
                getApi().bindRealName(realName, idCard)
            }
            // A successful bind does not hide the form directly; the refreshed self info reaches
            // the observer, which swaps in the status line.
            result.onSuccess {
                eT.mM(h.mM()) {
                    requestRefreshSelfInfo()
                    loadingState.jK(false)
                }
            }.onFailure {
                // The loading flag is cleared on every failure so the user can resubmit; only code
                // 18002 gives any message.
                eT.mM(h.mM()) {
                    loadingState.jK(false)
                    // The verified gender differs from the account's, so the user must sign in again
                    if (it.code == 18002) {
                        toast("认证性别发生了变化，请重新登录")
                        signOut()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ensureInitialized()
        super.onCreate(savedInstanceState)
        title = "实名认证"
        setContentView(R.layout.auth_force_activity)
        // Returning false leaves the touch unconsumed, so child views still get it after the
        // keyboard is hidden.
        findViewById<View>(R.id.root).setOnTouchListener { _, _ ->
            hideKeyboard()
            return@setOnTouchListener false
        }
        findViewById<View>(R.id.switchAccount).onClick {
            signOut()
        }
        realNameInput.setup(
            "姓名", InputType.TYPE_CLASS_TEXT
        )

        num18.setup(
            "身份证号(账号性别同步为身份证中的性别)",
            InputType.TYPE_CLASS_TEXT
        )
        nameLayout.visibility = VISIBLE
        submitBindName.onClick {
            val realName = realNameInput.input.text.toString()
            // The local shadows the `num18` field, but its own initializer still reads the field,
            // because the local is not in scope there.
            val num18 = num18.input.text.toString()
            // Only emptiness is checked: whitespace or a malformed ID number still gets sent to
            // the server.
            if (realName.isEmpty() || num18.isEmpty()) {
                toast("请填写完整信息后进行身份证绑定")
            } else {
                requestBindName(
                    realName = realName,
                    idCard = num18
                )
            }
        }
        // Status 2 shows a green "bound" line and 1 an orange "under review" line. Any other
        // value, or null info, brings back the input form.
        getSelfInfoLive().observe(this) {
            if (it != null && it.realNameStatus == 2) {
                realNameInput.visibility = GONE
                num18.visibility = GONE
                submitBindName.visibility = GONE
                nameStatus.visibility = VISIBLE
                nameStatus.text = "已绑定(" + it.realName + "|" + it.idCardNumber + ")"
                nameStatus.setTextColor("#00A800".colorInt)
            } else if (it != null && it.realNameStatus == 1) {
                realNameInput.visibility = GONE
                num18.visibility = GONE
                submitBindName.visibility = GONE
                nameStatus.visibility = VISIBLE
                nameStatus.text = "审核中(" + it.realName + "|" + it.idCardNumber + ")"
                nameStatus.setTextColor("#ffaa00".colorInt)
            } else {
                realNameInput.visibility = VISIBLE
                num18.visibility = VISIBLE
                submitBindName.visibility = VISIBLE
                nameStatus.visibility = GONE
            }
        }
        loadingState.observe(this) {
            submitBindNameLoading.visibility = if (it) VISIBLE else GONE
            submitBindName.alpha = if (it) 0.5f else 1.0f
            submitBindName.isEnabled = !it
        }
        // This refresh gives the observer the current status as soon as the screen opens.
        requestRefreshSelfInfo()
    }
}
