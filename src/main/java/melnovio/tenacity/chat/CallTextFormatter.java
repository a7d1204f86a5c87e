/*
 * Derives display values for call records. describeCall builds a summary line from the close
 * reason and from whether the call's member id equals the signed-in account id. computeSize scales
 * a width and height for a given aspect ratio and returns them as a (width, height) pair.
 */
package melnovio.tenacity.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.model.AppCallMessage;

import core.ExtensionsKt;

import kotlin.Pair;

public final class CallTextFormatter {
    public static final String describeCall(AppCallMessage data) {
        boolean isSelf = Intrinsics.areEqual(data.getMemberId(), AccountKt.getSelfId());
        Integer duration = data.getDuration();
        // The duration is read as seconds and multiplied by 1000 before formatting. A null
        // duration formats as 0.
        String formattedDuration = ExtensionsKt.formatDuration((duration != null ? duration.intValue() : 0) * 1000L);
        Integer closeReason = data.getCloseReason();
        // A null close reason, or one not listed below, yields an empty string. Reasons 7, 5 and 6
        // append the formatted duration, and every case words its text differently for the current
        // account and for the other party.
        if (closeReason == null) {
            return "";
        }
        switch (closeReason.intValue()) {
            case 7:
                return isSelf ? "通话结束 " + formattedDuration : "对方已挂断，通话结束 " + formattedDuration;
            case 5:
                return isSelf ? "通话结束 " + formattedDuration : "对方已挂断，通话结束 " + formattedDuration;
            case 1:
                return isSelf ? "已取消呼叫" : "对方已取消呼叫";
            case 2:
                return isSelf ? "对方已拒绝" : "已拒绝";
            case 4:
                return isSelf ? "对方无应答" : "忙线未接来电";
            case 3:
                return isSelf ? "对方无应答" : "超时未接来电";
            case 6:
                return isSelf ? "网络异常，通话中断 " + formattedDuration + " "
                        : "对方网络异常，通话中断 " + formattedDuration;
            default:
                return "";
        }
    }

    /**
     * Above a ratio of 2.4 the width drives the result and the height is width divided by ratio;
     * otherwise the height drives and the width is height times ratio. Both are then raised to at
     * least originH. Example with originW 200 and originH 80: ratio 1.5 and wishH 150 gives (225,
     * 150). Ratio 3 and wishW 150 gives width 150, and its height of 50 is raised to 80.
     */
    public static final Pair<Integer, Integer> computeSize(int originW, int originH, int wishW, int wishH,
            float ratio) {
        int maxWidth = originW;
        int maxHeight;
        if (ratio > 2.4F) {
            if (wishW <= originW) {
                maxWidth = wishW < originH ? originH : wishW;
            }
            maxHeight = (int) (maxWidth / ratio);
        } else {
            if (wishH <= originW) {
                maxHeight = wishH < originH ? originH : wishH;
            } else {
                maxHeight = originW;
            }
            maxWidth = (int) (maxHeight * ratio);
        }
        if (maxHeight < originH) {
            maxHeight = originH;
        }
        if (maxWidth < originH) {
            maxWidth = originH;
        }
        return TuplesKt.to(maxWidth, maxHeight);
    }
}
