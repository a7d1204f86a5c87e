package melnovio.tenacity.tas

import android.content.Intent
import melnovio.tenacity.tas.newui.ChooseLoginActivity
import melnovio.tenacity.tas.content.lastSignInCheckTime
import melnovio.tenacity.tas.content.signInShown
import androidx.appcompat.app.AppCompatActivity
import core.RtmSDK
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
    // 关闭登录页以外的所有Activity
    val context = getActivityStack().firstOrNull() as AppCompatActivity?
    // A sign-in screen that is up, or that a 4000 answer has just opened through requireSignInPage, stays the only one.
    val signInUp = signInShown || System.currentTimeMillis() - lastSignInCheckTime < 2000L
    if (!signInUp) context?.startActivity(Intent(context, ChooseLoginActivity::class.java))
    getActivityStack().filter { it !is ChooseLoginActivity }.forEach { it.finish() }
}
