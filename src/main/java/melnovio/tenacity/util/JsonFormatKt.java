/*
 * Pretty-prints JSON text: a string starting with '{' is reparsed as a JSONObject, one starting
 * with '[' as a JSONArray, and either is re-serialized with the given indent. Any other string, or
 * one that fails to parse, comes back unchanged.
 */
package melnovio.tenacity.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此文件用于放置对 [String] 的拓展 JSON格式美化
 */
public final class JsonFormatKt {

    public static String prettyPrintJson$default(String json, int indentSpaces, int mask, Object marker) {
        // Bit 0 of mask means the caller omitted the indent, which then becomes 4.
        if ((mask & 1) != 0) {
            indentSpaces = 4;
        }

        return prettyPrintJson(json, indentSpaces);
    }

    public static final String prettyPrintJson(String json, int indentSpaces) {
        Intrinsics.checkNotNullParameter(json, "<this>");

        try {
            String formatted;
            // Only the first character is checked, so leading whitespace skips formatting. For
            // example, "[1,2]" with indent 2 becomes the four lines "[", "  1,", "  2" and "]".
            if (StringsKt.startsWith(json, "{", false)) {
                JSONObject jsonObject = new JSONObject(json);
                formatted = jsonObject.toString(indentSpaces);
            } else if (StringsKt.startsWith(json, "[", false)) {
                JSONArray jsonArray = new JSONArray(json);
                formatted = jsonArray.toString(indentSpaces);
            } else {
                formatted = json;
            }

            String result = formatted;
            Intrinsics.checkNotNullExpressionValue(result, "{\n        when {\n       \u2026e -> this\n        }\n    }");
            json = result;
        } catch (Exception ignored) {
            // not valid JSON: return the text unchanged
        }

        return json;
    }
}
