/*
 * Forwards a push-token error (type, code, message) to the listener registered with
 * RongPushClient.
 */
package melnovio.tenacity.push;

import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;

/**
 * 推送错误分发
 */
public final class PushErrorDispatcher {

    public static void dispatchTokenError(PushType type, long code, String message) {
        PushEventListener pushEventListener = RongPushClient.getPushEventListener();
        // Without a registered listener, the error is dropped silently.
        if (pushEventListener != null) {
            pushEventListener.onGetTokenError(type, code, message);
        }
    }
}
