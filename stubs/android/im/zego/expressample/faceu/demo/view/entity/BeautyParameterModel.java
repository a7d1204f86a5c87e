// Replacement for the ZEGO FaceUnity beauty demo code (FaceUnity Nama not served here): the beauty slider values kept
// by control id, the chosen filter and each filter's level.
package im.zego.expressample.faceu.demo.view.entity;

import java.util.HashMap;
import java.util.Map;

public class BeautyParameterModel {
    private static final Map<Integer, Float> values = new HashMap<>();
    public static Filter sFilter;
    public static Map<String, Float> sFilterLevel = new HashMap<>();

    public static float getValue(int checkId) {
        Float value = values.get(checkId);
        return value == null ? 0f : value;
    }

    public static void setValue(int checkId, float value) {
        values.put(checkId, value);
    }
}
