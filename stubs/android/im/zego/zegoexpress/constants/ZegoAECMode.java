// Replacement for the ZEGO Express SDK (not served here): echo cancellation modes.
package im.zego.zegoexpress.constants;

public enum ZegoAECMode {
    AGGRESSIVE(0), MEDIUM(1), SOFT(2);

    private final int value;

    ZegoAECMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
