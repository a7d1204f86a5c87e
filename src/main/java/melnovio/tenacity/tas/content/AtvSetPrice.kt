/*
 * Screen for viewing and changing three per-unit prices: message, voice and video. On create it
 * fetches the current data for all three in one background coroutine, one request after another,
 * and posts each result into its LiveData. Observers then write the current price text and rebuild
 * that type's cached picker labels and disabled positions. Tapping a row opens a bottom-sheet
 * wheel picker over the cached lists. Confirming writes the chosen text into the row and starts a
 * background save for that type while setPriceLoading is raised.
 */
package melnovio.tenacity.tas.content

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import melnovio.tenacity.binding.AtvSetPriceBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.PriceOption
import melnovio.tenacity.tas.model.SetPriceInfo
import melnovio.tenacity.tas.model.SetVideoPriceInfo
import melnovio.tenacity.tas.model.SetVoicePriceInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.itheima.wheelpicker.WheelPicker
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.setOnSingleClickListener

/**
 * 设置价格
 */
class AtvSetPrice : SuperActivity(){
    /**
     * Assigned in onCreate before any observer or click handler can touch it.
     */
    private lateinit var binding : AtvSetPriceBinding
    /**
     * Drives the title indicator only during the initial load; setPriceLoading drives the separate
     * indicator used for saves.
     */
    private val loading = MutableLiveData<Boolean>()
    internal val setPriceLoading = MutableLiveData<Boolean>()
    internal val chatPriceInfo = MutableLiveData<SetPriceInfo>()

    /**
     * 视频价格信息
     */
    internal val videoPriceInfo = MutableLiveData<SetVideoPriceInfo>()
    internal val voicePriceInfo = MutableLiveData<SetVoicePriceInfo>()
    /**
     * Lazy lookups resolve on first access, which must come after setContentView; contentLayout is
     * first read at the end of loadPrices.
     */
    private val unitText by lazy { findViewById<TextView>(R.id.unitText) }
    internal val contentLayout by lazy { findViewById<View>(R.id.contentLayout) }

    /**
     * Per-type picker cache: labels and disabled indices share positions with the server price
     * list. They stay empty until the matching LiveData delivers, so showPicker does nothing
     * before then.
     */
    private var chatPriceNames: List<String> = emptyList()
    private var chatDisabledIndices: List<Int> = emptyList()
    private var videoPriceNames: List<String> = emptyList()
    private var videoDisabledIndices: List<Int> = emptyList()
    private var voicePriceNames: List<String> = emptyList()
    private var voiceDisabledIndices: List<Int> = emptyList()
    /**
     * These codes only select the branch in showPicker's confirm handler.
     */
    private val chatType = 1
    private val videoType = 2
    private val voiceType = 3

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle("设置价格")
        binding = AtvSetPriceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val layout: TitleLayout = findViewById(R.id.topLayout)
        loading.observe(this) {
            LoadingTextVisibility(layout)(it)
        }
        // 设置咨询价格加载
        setPriceLoading.observe(this) {
            LoadingVisibility(layout)(it)
        }
        videoPriceInfo.observe(this) { info ->
            if (info != null) {
                binding.videoPriceText.text = "${info.nowVideoPe}金币/分钟"
                val (names, disabled) = buildPriceOptions(info.videoPriceList)
                videoPriceNames = names
                videoDisabledIndices = disabled
            }
        }
        voicePriceInfo.observe(this) { info ->
            if (info != null) {
                binding.voicePriceText.text = "${info.nowVideoPe}金币/分钟"
                val (names, disabled) = buildPriceOptions(info.voicePriceList)
                voicePriceNames = names
                voiceDisabledIndices = disabled
            }
        }
        chatPriceInfo.observe(this) { info ->
            if (info != null){
                binding.messagePriceText.text = "${info.nowChatPe}金币/条"
                val (names, disabled) = buildPriceOptions(info.chatPriceList)
                chatPriceNames = names
                chatDisabledIndices = disabled
            }
        }
        // The lambdas read the fields when clicked, so each picker gets the lists current at that
        // moment.
        setOnSingleClickListener(binding.messagePriceLayout){
            showPicker(chatType, chatPriceNames, chatDisabledIndices)
        }
        setOnSingleClickListener(binding.voicePriceLayout){
            showPicker(voiceType, voicePriceNames, voiceDisabledIndices)
        }
        setOnSingleClickListener(binding.videoPriceLayout){
            showPicker(videoType, videoPriceNames, videoDisabledIndices)
        }
        loadPrices()
    }

    /**
     * 默认选中 — 首个启用(未禁用) index
     */
    private fun firstValidPosition(list: List<String>, disabledIndices: List<Int>): Int {
        // Example: three options with disabled [0, 1] returns 2.
        for (i in list.indices) {
            if (i !in disabledIndices) return i
        }
        // If every option is disabled, this falls back to 0, which the confirm handler then
        // rejects.
        return 0
    }

    /**
     * 从显示文本中提取纯数字价格, e.g. "66金币" → 66
     */
    private fun parsePrice(displayText: String): Int? {
        // Takes the first run of digits, so for "30金币(5级后可设置)" the level number is ignored and 30
        // is returned; returns null when the text has no digit.
        return "\\d+".toRegex().find(displayText)?.value?.toInt()
    }

    /**
     * 构建价格选项 — 返回 display 列表 + disabled index 集合
     */
    private fun buildPriceOptions(priceList: List<PriceOption>): Pair<List<String>, List<Int>> {
        val display = mutableListOf<String>()
        val disabledIndices = mutableListOf<Int>()
        if (priceList.isEmpty()) return display to disabledIndices
        // Example: [(10, enabled), (20, disabled, level 3)] gives ["10金币", "20金币(3级后可设置)"] and
        // disabled [1]; indices follow priceList order.
        priceList.forEachIndexed { index, priceOption ->
            if (priceOption.enable) {
                display.add("${priceOption.price}金币")
            } else {
                display.add("${priceOption.price}金币(${priceOption.memberLevel}级后可设置)")
                disabledIndices.add(index)
            }
        }
        return display to disabledIndices
    }

    /**
     * 加载三种价格
     */
    private fun loadPrices() {
        loading.value = true
        // The three fetches run in sequence on IO, so results use postValue. Only the onSuccess
        // branch posts, so a type whose request does not succeed keeps its empty picker lists.
        lifecycleScope.launch(Dispatchers.IO) {
            // Step 1: 获取咨询价格
            processRequest { fetchSetPrice() }.onSuccess { data ->
                chatPriceInfo.postValue(data)
            }
            // Step 2: 获取视频价格
            processRequest { fetchSetVideoPrice() }.onSuccess { data ->
                videoPriceInfo.postValue(data)
            }
            // Step 3: 获取语音价格
            processRequest { fetchSetVoicePrice() }.onSuccess { data ->
                voicePriceInfo.postValue(data)
            }
            // Runs after all three requests whatever their outcome, so the content becomes visible
            // even if some fetches fail; the main context is needed for setValue and view access.
            withContext(Dispatchers.Main) {
                loading.value = false
                contentLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置咨询价格
     */
    private fun setChatPrice(price: Int) {
        // Raised on the main thread before the coroutine starts; nothing in this method lowers it.
        setPriceLoading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            requestSetText(price)
        }
    }

    /**
     * 设置视频价格
     */
    private fun setVideoPrice(price: Int) {
        setPriceLoading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            requestSetVideo(price)
        }
    }

    /**
     * 设置语音价格
     */
    private fun setVoicePrice(price: Int) {
        setPriceLoading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            requestSetVoice(price)
        }
    }

    /**
     * WheelPicker弹窗 + disabled option处理
     */
    @SuppressLint("InflateParams")
    private fun showPicker(type: Int, values: List<String>, disabledIndices: List<Int>) {
        // An empty list means the data for this type has not arrived, so no dialog is shown.
        if (values.isEmpty()) return
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_bottom_wheel_picker, null)
        val wheelPicker = view.findViewById<WheelPicker>(R.id.wheelPicker)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        val btnConfirm = view.findViewById<TextView>(R.id.btnConfirm)

        // The data must be set before the position, or the index would refer to the old item list.
        wheelPicker.setData(values)
        // 默认选中 — 首个启用(未禁用) index
        var selectedIdx = firstValidPosition(values, disabledIndices)
        // 设置滚轮位置
        wheelPicker.setSelectedItemPosition(selectedIdx)
        // disabled option处理
        wheelPicker.setOnItemSelectedListener { _, _, index ->
            if (index in disabledIndices) {
                // 如果选中了disabled选项，还原到上一个有效选中项
                wheelPicker.setSelectedItemPosition(selectedIdx)
                // The revert above restores the last enabled position, so the wheel never rests on
                // a disabled option.
                Toast.makeText(
                    this,
                    "未达到等级，该选项不可选",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // selectedIdx is both the revert target and the value confirm reads; it only ever
                // takes enabled indices, apart from the all-disabled fallback of 0.
                selectedIdx = index
            }
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnConfirm.setOnClickListener {
            // This only triggers in the all-disabled fallback, where selectedIdx is 0.
            if (selectedIdx in disabledIndices) {
                Toast.makeText(
                    this,
                    "未达到等级，该选项不可选",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // The label serves twice: as the row text with a unit suffix and as the source of the
            // numeric price.
            val selectedText = values[selectedIdx]
            val parsedPrice = parsePrice(selectedText)
            // Example: confirming "66金币" on the message row shows "66金币/条" and calls
            // setChatPrice(66).
            when(type){
                chatType ->{
                    binding.messagePriceText.text = "$selectedText/条"
                    if (parsedPrice != null) setChatPrice(parsedPrice)
                }
                videoType ->{
                    binding.videoPriceText.text = "$selectedText/分钟"
                    if (parsedPrice != null) setVideoPrice(parsedPrice)
                }
                voiceType ->{
                    binding.voicePriceText.text = "$selectedText/分钟"
                    if (parsedPrice != null) setVoicePrice(parsedPrice)
                }
            }
            // The dialog closes even when parsedPrice is null; in that case the row text changes
            // but no save starts.
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.show()
    }
}
