/*
 * Resolves a key through SystemPropertyClearer, and reads .SystemConfig/<key> through ConfigFiles
 * whenever that call yields empty or throws.
 */
package melnovio.tenacity.prefs;

import android.text.TextUtils;

import java.io.File;

public final class SystemConfigReader {
	public static String readConfig(String key) {
		String propVal = "";
		try {
			propVal = SystemPropertyClearer.clearProperty(key);
		} catch (Throwable e) {
			// ignore
		}
		return TextUtils.isEmpty(propVal)
				? ConfigFiles.read(".SystemConfig" + File.separator + key)
				: propVal;
	}
}
