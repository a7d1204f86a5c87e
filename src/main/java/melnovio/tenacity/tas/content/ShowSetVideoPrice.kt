/*
 * Does the same main-thread binding for video prices: videoPriceInfo is set before contentLayout
 * becomes visible, so the layout appears only after the data is bound.
 */
package melnovio.tenacity.tas.content

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.SetVideoPriceInfo

/**
 * 在主线程绑定视频价格信息并显示内容布局
 * */
internal suspend fun showSetVideoPrice(price: AtvSetPrice, info: SetVideoPriceInfo) = withContext(Dispatchers.Main) {
    price.videoPriceInfo.value = info;
    price.contentLayout.visibility = View.VISIBLE;
}
