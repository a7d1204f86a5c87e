package melnovio.tenacity.crypto;

import android.content.Context;
import android.util.Base64;

import core.ExtensionsKt;
import melnovio.tenacity.prefs.PrefsStorage;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for values kept in preferences. The key is random, made once and kept in the app's
 * private preferences, so it is the same on every call in one install; each value carries its own
 * random 12-byte IV.
 */
public final class CryptoUtils {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private CryptoUtils() {
    }

    /**
     * Base64 of 32 random bytes, made on the first call and stored for the later ones.
     */
    public static synchronized String getKey() throws Exception {
        Context context = ExtensionsKt.getAppContext();
        String key = PrefsStorage.getString(context, "crypto_key", "key", null);
        if (key == null) {
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            key = Base64.encodeToString(random, Base64.NO_WRAP);
            PrefsStorage.putStrings(context, "crypto_key", Collections.singletonMap("key", key));
        }
        return key;
    }

    /**
     * Base64 of IV followed by the ciphertext.
     */
    public static String encrypt(String key, String value) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt; a wrong key or altered value throws.
     */
    public static String decrypt(String key, String value) throws Exception {
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) {
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}
