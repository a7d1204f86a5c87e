/*
 * Builds a video entry and a voice entry for a call sheet from the fetched user info and free-call
 * info, then shows the sheet. Picking an entry passes that call type to the callback. Both labels
 * follow the same rules, so a change to one branch usually needs the same change in the other. A
 * null ref from a failed fetch leaves just the bare label.
 */
package az.tas.maple.content.live

import android.graphics.Color
import az.tas.maple.content.PopSheet
import az.tas.maple.ga.B9
import az.tas.maple.model.CallFreeInfo
import az.tas.maple.model.UserInfo
import az.tas.maple.w.eT
import com.xiaoxinrui.pingtai.R
import core.getString
import core.toDisplayText
import kotlin.jvm.internal.Ref

fun showCallPriceDialog(context: eT, userInfo: Ref.ObjectRef<UserInfo>, callFreeInfo: Ref.ObjectRef<CallFreeInfo>, callback: (Int) -> Unit) {
    LiveController.getAssertingPrice().getAcceptedStatus(false)
    val userInfo = userInfo.element
    val callFreeInfo = callFreeInfo.element
    val videoPrice = userInfo?.videoPrice
    val videoHarassStatus = userInfo?.videoHarassStatus ?: 0
    val videoBtnText = B9().apply {
        q9("视频通话")
        // Branch order sets precedence: do-not-disturb first, then free minutes, then price. For
        // example, price 30 with freeMin 5 shows the red free-minutes text, and price 0 shows only
        // the label.
        when {
            videoHarassStatus == 1 -> {
                q9("（勿扰）")
            }

            (videoPrice ?: 0) > 0 && (callFreeInfo?.freeMin ?: 0) > 0 -> {
                g1(
                    "（免费通话${callFreeInfo?.freeMin}分钟）", Color.RED
                )
            }

            (videoPrice ?: 0) > 0 -> {
                // userInfo is non-null here because a positive videoPrice came from it. A
                // non-empty peText replaces the per-minute price.
                if (userInfo!!.peText.orEmpty().isNotEmpty()) {
                    q9("（" + userInfo.peText.orEmpty().toDisplayText() + "）")
                } else {
                    q9("（${videoPrice}${getString(R.string.in_coin)}/分钟）")
                }
            }
        }
    }
    val voicePrice = userInfo?.voicePrice
    val voiceHarassStatus = userInfo?.voiceHarassStatus ?: 0
    val voiceBtnText = B9().apply {
        q9("语音通话")
        when {
            voiceHarassStatus == 1 -> {
                q9("（勿扰）")
            }

            (voicePrice ?: 0) > 0 && (callFreeInfo?.freeMin ?: 0) > 0 -> {
                g1(
                    "（免费通话${callFreeInfo?.freeMin}分钟）", Color.RED
                )
            }

            (voicePrice ?: 0) > 0 -> {
                if (userInfo!!.peText.orEmpty().isNotEmpty()) {
                    q9("（" + userInfo.peText.orEmpty().toDisplayText() + "）")
                } else {
                    q9("（${voicePrice}${getString(R.string.in_coin)}/分钟）")
                }
            }
        }
    }
    // callback type: 2 for a video call, 1 for a voice call
    PopSheet.Builder(context).addItem(videoBtnText) { _, _ ->
        callback(2)
    }.addItem(voiceBtnText) { _, _ ->
        callback(1)
    }.create().show()
}
