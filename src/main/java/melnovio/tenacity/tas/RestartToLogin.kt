package melnovio.tenacity.tas

import android.content.Intent
import melnovio.tenacity.tas.newui.ChooseLoginActivity
import melnovio.tenacity.tas.content.lastSignInCheckTime
import androidx.appcompat.app.AppCompatActivity
import core.RtmSDK
import core.finishAllActivities
import core.getActivityStack
import core.stopKeepAliveTask

/**
 * Called on the main thread by logoutOnMainThread, since it starts and finishes activities.
 */
internal suspend fun restartToLogin() {
    // 断开连接
    RtmSDK.instance.disconnect2()
    // 清除缓存
    clearSession()
    // 停止心跳任务
    stopKeepAliveTask()
    // 关闭所有的Activity
    val context = getActivityStack().firstOrNull() as AppCompatActivity?
    // A 4000 answer has just opened it through requireSignInPage (which stamps lastSignInCheckTime); open it once.
    if (System.currentTimeMillis() - lastSignInCheckTime >= 2000L) context?.startActivity(Intent(context, ChooseLoginActivity::class.java))
    finishAllActivities()
}
