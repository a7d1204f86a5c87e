/*
 * Shows a bottom sheet with a recharge entry that opens AtvPipeline, plus video and voice entries
 * labelled with do-not-disturb, free minutes or the per-minute price. Tapping the video entry
 * calls back with 2 and the voice entry with 1.
 */
package melnovio.tenacity.tas.content.stream

import android.content.Intent
import android.graphics.Color
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.tas.content.AtvPipeline
import melnovio.tenacity.tas.content.PopSheet
import melnovio.tenacity.tas.model.CallFreeInfo
import melnovio.tenacity.tas.model.UserInfo
import androidx.appcompat.app.AppCompatActivity
import com.xiaoxinrui.pingtai.R
import core.getStringRes
import core.replaceCoinNames

fun assertCallPriceDialog(context: AppCompatActivity, userInfo: UserInfo?, callFreeInfo: CallFreeInfo?, callback: (Int) -> Unit) {
    // The flag is cleared as soon as the dialog is requested, before any item is tapped.
    StreamController.getInviteAssertFlag().setValue(false)

    val videoPrice = userInfo?.videoPrice
    val voicePrice = userInfo?.voicePrice
    val videoStatus = userInfo?.videoHarassStatus ?: 0
    val voiceStatus = userInfo?.voiceHarassStatus ?: 0
    val freeMinutes = callFreeInfo?.freeMin ?: 0

    val videoPriceText = SpannableBuilder().apply {
        appendText("视频通话")
        // The first matching case wins, so status 1 beats free minutes, and a null or zero price
        // adds nothing after the label. Example: status 0, price 50, no free minutes and an empty
        // peText give "视频通话（50<coin unit>/分钟）".
        when {
            videoStatus == 1 -> appendText("（勿扰）")
            // With 3 free minutes and any positive price, this appends a red "（免费通话3分钟）" in place
            // of the price.
            videoPrice != null && videoPrice > 0 && freeMinutes > 0 -> appendSpan("（免费通话${callFreeInfo?.freeMin}分钟）", Color.RED)
            // A non-empty peText, with coin names replaced, takes the place of the computed price.
            videoPrice != null && videoPrice > 0 -> userInfo?.peText.takeIf { !it.isNullOrEmpty() }.let { text ->
                if (text != null) {
                    appendText("（${text.replaceCoinNames()}）")
                } else {
                    getStringRes(R.string.in_coin).let { unit ->
                        appendText("（${videoPrice}${unit}/分钟）")
                    }
                }
            }
        }
    }.toString()

    val voicePriceText = SpannableBuilder().apply {
        appendText("语音通话")
        when {
            // The cases run in the same order as for the video label, and peText is shared by both
            // labels.
            voiceStatus == 1 -> appendText("（勿扰）")
            voicePrice != null && voicePrice > 0 && freeMinutes > 0 -> appendSpan("（免费通话${callFreeInfo?.freeMin}分钟）", Color.RED)
            voicePrice != null && voicePrice > 0 -> userInfo?.peText.takeIf { !it.isNullOrEmpty() }.let { text ->
                if (text != null) {
                    appendText("（${text.replaceCoinNames()}）")
                } else {
                    getStringRes(R.string.in_coin).let { unit ->
                        appendText("（${voicePrice}${unit}/分钟）")
                    }
                }
            }
        }
    }.toString()

    PopSheet.Builder(context).addItem("立即充值") { _, _ ->
        context.startActivity(Intent(context, AtvPipeline::class.java))
    }.addItem(videoPriceText) { _, _ ->
        callback(2)
    }.addItem(voicePriceText) { _, _ ->
        callback(1)
    }.create().show()
}
