/*
 * Converts a received gift message into a GiftInfo, keeping its fields and adding two fixed
 * values.
 */
package melnovio.tenacity.tas.model;

import kotlin.jvm.internal.Intrinsics;

public final class ModelsTransformsKt {
    public static final GiftInfo getToGiftInfo(final AppGiftMessage appGiftMessage) {
        Intrinsics.checkNotNullParameter(appGiftMessage, "<this>");
        final Integer giftId = appGiftMessage.getGiftId();
        // A null giftId becomes 0; the arguments 1 and -1L are constant for every message.
        return new GiftInfo((giftId != null) ? giftId : 0, appGiftMessage.getGiftName(), appGiftMessage.getGiftAmount(), appGiftMessage.getGiftImgUrl(), appGiftMessage.getSrcUrl(), appGiftMessage.getDynamicEffect(), 1, -1L, appGiftMessage.getNoticeStr());
    }
}
