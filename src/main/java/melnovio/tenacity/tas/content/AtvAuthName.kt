/*
 * Screen that collects a real name and an ID number and submits them for identity verification.
 * The submit button's listener rejects the form if either field is empty, otherwise
 * requestBindName sets a loading flag, calls the API on the IO dispatcher and switches to the main
 * thread to post the result. Two LiveData flags drive the UI: submitLoadingData shows the loading
 * view and dims and disables the button, and bindSuccessData opens AtvHome and finishes this
 * screen once verification succeeds. On failure the button is re-enabled and the user stays here.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.refreshAccount
import androidx.lifecycle.MutableLiveData
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.hideKeyboard
import core.setOnSingleClickListener
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvAuthName : SuperActivity() {
    private val topLayout by lazy {
        findViewById<TitleLayout>(R.id.topLayout)
    }

    private val realNameInput by lazy {
        findViewById<MaterialEditText>(R.id.realNameInput)
    }

    private val num18Input by lazy {
        findViewById<MaterialEditText>(R.id.num18)
    }

    private val submitButton by lazy {
        findViewById<View>(R.id.submitBindName)
    }

    /**
     * True while a request is in flight, so the disabled button prevents a second submission.
     */
    private val submitLoadingData = MutableLiveData<Boolean>()

    /**
     * Only true has an effect; the false posted on failure leaves the screen as it is.
     */
    private val bindSuccessData = MutableLiveData<Boolean>()

    private val submitBindNameLoading by lazy { findViewById<View>(R.id.submitBindNameLoading) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "实名绑定页面"
        setContentView(R.layout.atv_auth_name)
        // Returning false leaves the touch unconsumed, so the root view still handles it after the
        // keyboard is hidden.
        findViewById<View>(R.id.root).setOnTouchListener { v, event -> //主动点击关闭键盘
            hideKeyboard(activity = this)
            false
        }
        topLayout.loadingText.text = "实名认证"
        realNameInput.setupInput("姓名", 1)
        num18Input.setupInput("身份证号", 1)

        submitLoadingData.observe(this) { b: Boolean ->
            submitBindNameLoading.visibility = if (b) View.VISIBLE else View.GONE
            submitButton.alpha = if (b) 0.5f else 1f
            submitButton.isEnabled = !b
        }

        bindSuccessData.observe(this) { b: Boolean ->
            if (b) {
                startActivity(Intent(this, AtvHome::class.java))
                finish()
            }
        }

        //点击事件
        submitButton.setOnSingleClickListener {
            val name = realNameInput.input.text.toString()
            val num = num18Input.input.text.toString()
            // Only empty strings are rejected; input of just spaces passes through.
            if (name.isEmpty() || num.isEmpty()) {
                showTip("请填写完整信息后进行身份证绑定")
                return@setOnSingleClickListener
            }
            requestBindName(name, num)
        }
    }

    fun requestBindName(name: String, num: String) {
        // Set before launching so the button locks at once; the click listener already runs on the
        // main thread.
        submitLoadingData.setValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest { api.identityVerify(name, num) }
                .onSuccess {
                    // LiveData.setValue must be called on the main thread, hence the switch from
                    // IO.
                    withContext(Dispatchers.Main) {
                        // Runs before bindSuccessData is set, so it is called before AtvHome is
                        // started.
                        refreshAccount()
                        bindSuccessData.setValue(true)
                        submitLoadingData.setValue(false)
                    }
                }
                .onFailure {
                    withContext(Dispatchers.Main) {
                        bindSuccessData.setValue(false)
                        submitLoadingData.setValue(false)
                    }
                }
        }
    }

}
