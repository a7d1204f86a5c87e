/*
 * Binds voice price info on the main thread through withContext, setting voicePriceInfo before
 * making contentLayout visible, so the layout shows with its data already present.
 */
package melnovio.tenacity.tas.content

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.SetVoicePriceInfo

/**
 * 在主线程绑定语音价格信息并显示内容布局
 * */
internal suspend fun showSetVoicePrice(price: AtvSetPrice, info: SetVoicePriceInfo) = withContext(Dispatchers.Main) {
    price.voicePriceInfo.value = info;
    price.contentLayout.visibility = View.VISIBLE;
}
