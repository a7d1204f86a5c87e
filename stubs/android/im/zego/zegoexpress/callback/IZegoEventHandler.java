// Replacement for the ZEGO Express SDK (not served here): engine event callbacks (only those the app overrides).
package im.zego.zegoexpress.callback;

public abstract class IZegoEventHandler {
    public void onDebugError(int errorCode, String funcName, String info) {
    }
}
