/*
 * Binds chat price info on the main thread, then shows contentLayout, and the calling coroutine
 * resumes once both steps finish.
 */
package melnovio.tenacity.tas.content

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.SetPriceInfo

/**
 * 在主线程绑定价格信息并显示内容布局
 * */
internal suspend fun showSetPrice(price: AtvSetPrice, info: SetPriceInfo) = withContext(Dispatchers.Main) {
    price.chatPriceInfo.value = info;
    price.contentLayout.visibility = View.VISIBLE;
}
