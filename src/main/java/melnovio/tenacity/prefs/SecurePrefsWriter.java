/*
 * Encrypts one value with the CryptoUtils key and stores it under a key in a named private
 * preferences file. The checks and steps match EncryptedPrefs.putEncrypted, but the lock here is
 * this class, not that one.
 */
package melnovio.tenacity.prefs;

import android.content.Context;

import android.text.TextUtils;
import melnovio.tenacity.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public final class SecurePrefsWriter {
	public static synchronized void saveEncrypted(Context context,
			String prefName, String key, String value) {
		// Empty names or a null context return without writing, and any exception from the steps
		// below is swallowed.
		if (TextUtils.isEmpty(prefName) || TextUtils.isEmpty(key)
				|| context == null) {
			return;
		}
		try {
			// 1. 获取用于加密的Key
			String keyEnc = CryptoUtils.getKey();
			// 2. 加密数据
			String secret = CryptoUtils.encrypt(keyEnc, value);
			// 3. 将加密后的数据保存至SharedPreferences
			Map<String, String> storeKeyValue = new HashMap<String, String>();
			storeKeyValue.put(key, secret);
			PrefsStorage.putStrings(context,
					prefName, storeKeyValue);
		} catch (Throwable e) {
			// ignore
		}
	}
	
	
}
