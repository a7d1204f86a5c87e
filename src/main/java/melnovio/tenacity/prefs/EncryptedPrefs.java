/*
 * Stores and reads single string values in a named preferences file, encrypting with the
 * CryptoUtils key before writing and decrypting after reading. Both methods lock on this class, so
 * a write and a read never interleave, and both swallow every failure.
 */
package melnovio.tenacity.prefs;

import android.content.Context;

import android.text.TextUtils;
import melnovio.tenacity.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public class EncryptedPrefs {

	public EncryptedPrefs() {
	}

	public static void putEncrypted(Context context,
			String prefName, String key, String value) {
		synchronized (EncryptedPrefs.class) {
			// A null context or an empty file name or key makes the write a silent no-op.
			if (TextUtils.isEmpty(prefName)
					|| TextUtils.isEmpty(key)
					|| context == null) {
				return;
			}
			try {
				String keyEnc = CryptoUtils.getKey();
				String secret = CryptoUtils.encrypt(keyEnc, value);
				Map<String, String> storeKeyValue = new HashMap<String, String>();
				storeKeyValue.put(key, secret);
				PrefsStorage.putStrings(context, prefName,
						storeKeyValue);
			} catch (Throwable e) {
				// ignore
			}
		}
	}

	public static String getEncrypted(Context context,
			String prefName, String key) {
		synchronized (EncryptedPrefs.class) {
			String secret = null;
			// Returns null for bad input, for a value that is absent or empty, and for any
			// exception during read or decryption.
			if (context == null || TextUtils.isEmpty(prefName)
					|| TextUtils.isEmpty(key)) {
				return secret;
			}
			try {
				String value = "";
				value = PrefsStorage.getString(context, prefName, key,
						"");
				// An empty stored string counts as not stored, so decryption is skipped and null
				// is returned.
				if (!TextUtils.isEmpty(value)) {
					String keyEnc = CryptoUtils.getKey();
					secret = CryptoUtils.decrypt(keyEnc, value);
				}
			} catch (Throwable e) {
				// ignore
			}
			return secret;
		}
	}
}
