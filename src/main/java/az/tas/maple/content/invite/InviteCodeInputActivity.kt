/*
 * Lets the user bind an inviter by entering an invite code, and shows who is already bound. The
 * button opens a text dialog, and the entered code comes back through PopText.events(), which is
 * observed in onCreate. Each code is first sent to bindSuperCheck, and bindSuper runs only after
 * the user confirms the returned inviter. A successful bind refreshes the self info, whose
 * observer then hides the button.
 */
package az.tas.maple.content.invite

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.content.PopAlert
import az.tas.maple.content.PopText
import az.tas.maple.getApi
import az.tas.maple.getSelfInfoLive
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestRefreshSelfInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InviteCodeInputActivity:SuperActivity() {
    val contentLayout by lazy { findViewById<View>(R.id.contentLayout) }
    val bindSuper by lazy { findViewById<TextView>(R.id.bindSuper) }
    val bindSuperBtn by lazy { findViewById<TextView>(R.id.bindSuperBtn) }

    /**
     * The entered text is not returned here; it arrives later as the second value of the pair
     * emitted by PopText.events().
     */
    fun showInviteCodeDialog(anchor: View) {
        PopText.loadingTextLazy("inviteCode","输入邀请码").show(supportFragmentManager)
    }

    private val loading = MutableLiveData<Boolean>()
    /**
     * Runs the request on IO and switches to Main before setting loading, because LiveData.value
     * may only be set on the main thread.
     */
    private fun requestBindSuper(inviteCode: String) {
        loading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            val response = processRequest {
                getApi().bindSuper(inviteCode)
            }
            response.onSuccess { info ->
                withContext(Dispatchers.Main) {
                    loading.value = false
                    // The refresh makes the self-info observer redraw the label and hide the bind
                    // button.
                    requestRefreshSelfInfo()
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }

    /**
     * This call only looks up the inviter; nothing is bound until the positive button of the alert
     * calls requestBindSuper with the same code.
     */
    private fun requestBindSuperCheck(inviteCode: String) {
        loading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            val response = processRequest {
                getApi().bindSuperCheck(inviteCode)
            }
            response.onSuccess { info ->
                withContext(Dispatchers.Main) {
                    loading.value = false
                    PopAlert.Builder(this@InviteCodeInputActivity)
                        .setTitle("确认绑定信息")
                        .setMessage(spanned = "即将绑定邀请人 ${info?.nickName} (ID:${info?.roomNo})")
                        .setPositiveButton("确定"){ _, _ ->
                            requestBindSuper(inviteCode)
                        }.show2()
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title ="输入邀请码页面"
        setContentView(R.layout.invite_code_input_activity)
        bindSuperBtn.setOnClickListener {
            showInviteCodeDialog(it)
        }
        // The button stays hidden until self info arrives; the observer below then decides whether
        // to show it.
        bindSuperBtn.visibility = View.GONE
        getSelfInfoLive().observe(this) { info ->
            bindSuper.setVisibility(View.VISIBLE)
            val inviteRoomNo = info?.inviteRoomNo
            // A null or 0 inviteRoomNo shows "无"; 12345 shows the nickname followed by (ID:12345).
            bindSuper.text = "已绑定邀请人 ${inviteRoomNo?.let {
                if(it==0) "无" else "${info?.inviteNickName}(ID:${info?.inviteRoomNo})"
            }?:"无"}"
            // Binding is only offered while no inviter is bound
            bindSuperBtn.visibility = if (inviteRoomNo == null || inviteRoomNo == 0) View.VISIBLE else View.GONE
            contentLayout.visibility = View.VISIBLE
        }

        PopText.events().observe(this) { it ->
            if (it != null) {
                requestBindSuperCheck(it.second)
                // Clearing the value keeps a redelivered last event from starting a second check,
                // for example when an observer is added again.
                PopText.events().value = null
            }
        }
    }
}
