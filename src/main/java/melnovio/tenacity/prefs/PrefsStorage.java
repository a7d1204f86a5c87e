/*
 * Thin helpers over private preferences files: one writes a map of strings, and the other reads
 * one string, falling back to a default when the key is absent.
 */
package melnovio.tenacity.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class PrefsStorage {
	public static void putStrings(Context context, String prefName, Map<String, String> storeKeyValue) {
		SharedPreferences preferences = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Every entry goes into a single editor, so all of them are saved together by one
		// synchronous commit, which blocks until the write finishes.
		if (editor != null) {
			String key = null;
			for (Iterator<String> iterator = storeKeyValue.keySet().iterator(); iterator
					.hasNext();) {
				key = iterator.next();
				editor.putString(key, storeKeyValue.get(key));
			}
			editor.commit();
		}
	}
	
	public static String getString(Context context, String prefName,
			String key, String defValue) {
		String value = null;
		SharedPreferences preferences = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		value = preferences.getString(key, defValue);
		return value;
	}
}
