// Replacement for the Rong push SDK (not served here): holds the push event listener; no vendor push channel runs here.
package io.rong.push;

public class RongPushClient {
    private static PushEventListener pushEventListener;

    public static void setPushEventListener(PushEventListener listener) {
        pushEventListener = listener;
    }

    public static PushEventListener getPushEventListener() {
        return pushEventListener;
    }
}
