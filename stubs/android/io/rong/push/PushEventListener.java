// Replacement for the Rong push SDK (not served here): listener of push channel events.
package io.rong.push;

public interface PushEventListener {
    void onGetTokenError(PushType pushType, long errorCode, String errorMsg);
}
