// Replacement for the ZEGO Express SDK (not served here): room scenario presets.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL(0), COMMUNICATION(1), LIVE(2), DEFAULT(3), STANDARD_VIDEO_CALL(4), HIGH_QUALITY_VIDEO_CALL(5),
    STANDARD_CHATROOM(6), HIGH_QUALITY_CHATROOM(7), BROADCAST(8), KARAOKE(9), STANDARD_VOICE_CALL(10);

    private final int value;

    ZegoScenario(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ZegoScenario getZegoScenario(int value) {
        for (ZegoScenario s : values()) {
            if (s.value == value) return s;
        }
        return DEFAULT;
    }
}
