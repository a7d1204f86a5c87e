/*
 * Lets the user step chat, voice and video prices through tier lists fetched from the server.
 * onCreate binds each LiveData holder to its price label, rule link and plus/minus buttons, then
 * request() loads all three settings on the IO dispatcher and posts them back. A tap calls the
 * matching requestSet method, which picks the neighbouring tier from the held list, sends it, and
 * posts the reply into the same holder so its observer redraws the label and button states.
 * savingState wraps every save and drives the title bar.
 */
package az.tas.maple.content

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.model.SetPriceInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.click
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

class GirlSetPriceActivity : SuperActivity() {
    private val loadingState = MutableLiveData<Boolean>()
    /**
     * True from the moment a save starts until its coroutine finishes, whether or not the request
     * succeeded.
     */
    private val savingState = MutableLiveData<Boolean>()

    /**
     * Each holds the latest info for one channel. request() fills it first and each successful
     * save replaces it; the observers redraw from it and the requestSet methods read the current
     * price and tier list from its value.
     */
    private val chatPriceInfo = MutableLiveData<SetPriceInfo>()
    private val videoPriceInfo = MutableLiveData<SetPriceInfo>()
    private val voicePriceInfo = MutableLiveData<SetPriceInfo>()

    /**
     * These lazy lookups must not be touched before setContentView in onCreate, or they would find
     * no views.
     */
    private val lv by lazy { findViewById<TextView>(R.id.lv) }
    private val priceText by lazy { findViewById<TextView>(R.id.priceText) }
    private val ruleTitleText by lazy { findViewById<TextView>(R.id.ruleTitleText) }
    private val plusText by lazy { findViewById<ImageView>(R.id.plusText) }
    private val minusText by lazy { findViewById<ImageView>(R.id.minusText) }

    private val priceVoice by lazy { findViewById<TextView>(R.id.priceVoice) }
    private val ruleTitleVoice by lazy { findViewById<TextView>(R.id.ruleTitleVoice) }
    private val plusVoice by lazy { findViewById<ImageView>(R.id.plusVoice) }
    private val minusVoice by lazy { findViewById<ImageView>(R.id.minusVoice) }

    private val priceVideo by lazy { findViewById<TextView>(R.id.priceVideo) }
    private val ruleTitleVideo by lazy { findViewById<TextView>(R.id.ruleTitleVideo) }
    private val plusVideo by lazy { findViewById<ImageView>(R.id.plusVideo) }
    private val minusVideo by lazy { findViewById<ImageView>(R.id.minusVideo) }

    private val contentLayout by lazy { findViewById<View>(R.id.contentLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "设置价格页面"
        setContentView(R.layout.girl_set_price_activity)

        val topLayout: TitleLayout = findViewById(R.id.topLayout)
        // Forwards each saving flag to the title layout's showLoading.
        savingState.observe(this) { topLayout.showLoading(it) }

        // The buttons start disabled and dimmed so nothing can be tapped before a tier list
        // arrives; the observer below re-enables them.
        plusText.isEnabled = false
        plusText.alpha = 0.3f
        minusText.isEnabled = false
        minusText.alpha = 0.3f
        // Runs on the main thread for every new chat value; a null info shows 0.
        chatPriceInfo.observe(this) { pinfo ->
            val value = pinfo?.nowChatPe ?: 0
            priceText.text = value.toString()
            // The click blocks are registered again on each emission, so they capture this
            // emission's pinfo.
            ruleTitleText.click { showChatRuleDialog(pinfo) }

            val chatPeList = pinfo?.chatPeList
            // A missing or empty list gives max and min of 0, so with a price of 0 both buttons
            // stay disabled.
            val max = if (chatPeList.isNullOrEmpty()) 0 else chatPeList.max()
            val min = if (chatPeList.isNullOrEmpty()) 0 else chatPeList.min()

            // Example with tiers [10, 20, 30]: price 30 disables plus and leaves minus on, while
            // 20 enables both. A price of 25 also enables both, because only the list's extremes
            // are compared.
            if (value >= max) {
                plusText.isEnabled = false
                plusText.alpha = 0.3f
            } else {
                plusText.isEnabled = true
                plusText.alpha = 1.0f
            }

            if (value <= min) {
                minusText.isEnabled = false
                minusText.alpha = 0.3f
            } else {
                minusText.isEnabled = true
                minusText.alpha = 1.0f
            }

            minusText.click { requestSetText(false) }
            plusText.click { requestSetText(true) }
        }

        plusVideo.isEnabled = false
        plusVideo.alpha = 0.3f
        minusVideo.isEnabled = false
        minusVideo.alpha = 0.3f
        // Same button logic as the chat block, driven by videoPeList and nowVideoPe, and it also
        // writes the anchor level into lv.
        videoPriceInfo.observe(this) { pinfo ->
            lv.text = "当前主播等级 " + pinfo?.anchorLevel
            val value = pinfo?.nowVideoPe ?: 0
            priceVideo.text = value.toString()
            ruleTitleVideo.click { showVideoRuleDialog(pinfo) }

            val videoPeList = pinfo?.videoPeList
            val max = if (videoPeList.isNullOrEmpty()) 0 else videoPeList.max()
            val min = if (videoPeList.isNullOrEmpty()) 0 else videoPeList.min()

            if (value >= max) {
                plusVideo.isEnabled = false
                plusVideo.alpha = 0.3f
            } else {
                plusVideo.isEnabled = true
                plusVideo.alpha = 1.0f
            }

            if (value <= min) {
                minusVideo.isEnabled = false
                minusVideo.alpha = 0.3f
            } else {
                minusVideo.isEnabled = true
                minusVideo.alpha = 1.0f
            }

            minusVideo.click { requestSetVideo(false) }
            plusVideo.click { requestSetVideo(true) }

        }


        plusVoice.isEnabled = false
        plusVoice.alpha = 0.3f
        minusVoice.isEnabled = false
        minusVoice.alpha = 0.3f
        // Same enable rules as the other two blocks, applied to the fields this block reads from
        // voicePriceInfo.
        voicePriceInfo.observe(this) { pinfo ->
            val value = pinfo?.nowVideoPe ?: 0
            priceVoice.text = value.toString()
            ruleTitleVoice.click { showVoiceRuleDialog(pinfo) }

            val videoPeList = pinfo?.videoPeList
            val max = if (videoPeList.isNullOrEmpty()) 0 else videoPeList.max()
            val min = if (videoPeList.isNullOrEmpty()) 0 else videoPeList.min()

            if (value >= max) {
                plusVoice.isEnabled = false
                plusVoice.alpha = 0.3f
            } else {
                plusVoice.isEnabled = true
                plusVoice.alpha = 1.0f
            }

            if (value <= min) {
                minusVoice.isEnabled = false
                minusVoice.alpha = 0.3f
            } else {
                minusVoice.isEnabled = true
                minusVoice.alpha = 1.0f
            }

            minusVoice.click { requestSetVoice(false) }
            plusVoice.click { requestSetVoice(true) }
        }

        // Called last, after all three observers are attached.
        request()
    }

    private fun request() {
        loadingState.value = true
        // The three fetches run one after another in this one coroutine, so a slow request delays
        // the next. A failed one leaves its holder unset, so that channel's buttons stay disabled.
        lifecycleScope.launch(Dispatchers.IO) {

            /* 请求聊天价格等级 */
            processRequest { FetchChatPriceRequest().execute() }.onSuccess {
                // postValue is needed because this block runs off the main thread; the observer
                // then receives the value on main.
                chatPriceInfo.postValue(it)
            }

            /* 请求语音价格等级 */
            processRequest { FetchVoicePriceRequest().execute() }.onSuccess {
                voicePriceInfo.postValue(it)
            }

            /* 请求视频价格等级 */
            processRequest { FetchPriceInfoRequest().execute() }.onSuccess {
                videoPriceInfo.postValue(it)
            }

            /* 都请求完了收工 */
            withContext(Dispatchers.Main) {
                loadingState.value = false
                contentLayout.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Saves the next or previous tier relative to the current chat price. It returns without
     * sending anything when no list has loaded or the list is empty.
     */
    private fun requestSetText(isPlus: Boolean) {
        val priceList = chatPriceInfo.value?.chatPeList ?: return
        if (priceList.isEmpty()) return

        val currentPrice = chatPriceInfo.value?.nowChatPe ?: 0
        // Gives -1 when the current price is not one of the tiers.
        val currentIndex = priceList.indexOf(currentPrice)

        // Example with tiers [10, 20, 30]: from 20, plus takes index 2 and sends 30. From 10,
        // minus clamps index -1 to 0 and sends 10 again. From 25 the price is not found, so either
        // direction sends the first tier, 10.
        val finalPrice = if (currentIndex == -1) {
            priceList[0]
        } else if (isPlus) {
            val nextIndex = currentIndex + 1
            val clampedIndex = min(nextIndex, priceList.size - 1)
            priceList[clampedIndex]
        } else {
            val prevIndex = currentIndex - 1
            val clampedIndex = max(prevIndex, 0)
            priceList[clampedIndex]
        }

        // Set on main before the launch so the indicator shows at once. It is cleared with
        // postValue after the request, on success or failure.
        savingState.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            // On success the reply replaces the holder, which redraws the label and buttons; on
            // failure the old value stays.
            processRequest { SetChatPriceRequest(finalPrice).execute() }.onSuccess {
                chatPriceInfo.postValue(it)
            }
            savingState.postValue(false)
        }
    }

    /**
     * Same tier stepping as requestSetText, applied to the video holder. indexOfFirst with
     * equality finds the same element indexOf would.
     */
    private fun requestSetVideo(isPlus: Boolean) {
        val priceList = videoPriceInfo.value?.videoPeList ?: return
        if (priceList.isEmpty()) return
        val currentPrice = videoPriceInfo.value?.nowVideoPe ?: 0
        val currentIndex = priceList.indexOfFirst { it == currentPrice }

        val finalPrice = if (currentIndex == -1) {
            priceList[0]
        } else if (isPlus) {
            val nextIndex = currentIndex + 1
            val clampedIndex = min(nextIndex, priceList.size - 1)
            priceList[clampedIndex]
        } else {
            val prevIndex = currentIndex - 1
            val clampedIndex = max(prevIndex, 0)
            priceList[clampedIndex]
        }

        savingState.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest { SetVideoPriceRequest(finalPrice).execute() }.onSuccess {
                videoPriceInfo.postValue(it)
            }
            savingState.postValue(false)
        }
    }

    /**
     * Same stepping for the voice holder. It reads the same list and price fields as the voice
     * observer in onCreate, so the step and the button states agree.
     */
    private fun requestSetVoice(isPlus: Boolean) {
        val priceList = voicePriceInfo.value?.videoPeList ?: return
        if (priceList.isEmpty()) return

        val currentPrice = voicePriceInfo.value?.nowVideoPe ?: 0
        val currentIndex = priceList.indexOfFirst { it == currentPrice }

        val finalPrice = if (currentIndex == -1) {
            priceList[0]
        } else if (isPlus) {
            val nextIndex = currentIndex + 1
            val clampedIndex = min(nextIndex, priceList.size - 1)
            priceList[clampedIndex]
        } else {
            val prevIndex = currentIndex - 1
            val clampedIndex = max(prevIndex, 0)
            priceList[clampedIndex]
        }
        savingState.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            // The reply goes back into voicePriceInfo, which redraws the voice row.
            processRequest { SetVoicePriceRequest(finalPrice).execute() }.onSuccess {
                voicePriceInfo.postValue(it)
            }
            savingState.postValue(false)
        }
    }
}
