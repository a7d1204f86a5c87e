/*
 * Signs data by computing an HMAC-SHA1 with the key and returning it Base64-encoded, turning each
 * failure into UfileSignatureException.
 */
package melnovio.tenacity.util;

import android.util.Base64;

import melnovio.tenacity.auth.Credential;
import melnovio.tenacity.crypto.HmacEncoder;
import kotlin.jvm.internal.Intrinsics;

import cn.ucloud.ufile.auth.sign.UfileSignatureException;

public final class HmacSha1Signer implements Credential {
    @Override
    public String sign(String key, String data) throws UfileSignatureException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(data, "data");
        byte[] hmacSha1;
        try {
            hmacSha1 = HmacEncoder.hmacSha1(key, data);
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed, and the caught exception becomes the cause.
            throw new UfileSignatureException(e);
        }

        // A null or empty digest counts as failure instead of being encoded as an empty signature.
        if (hmacSha1 != null && hmacSha1.length != 0) {
            // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline.
            String signature = Base64.encodeToString(hmacSha1, 0);
            Intrinsics.checkNotNullExpressionValue(signature, "encodeToString(hmacSha1, Base64.DEFAULT)");
            return signature;
        } else {
            throw new UfileSignatureException("Encrypt Hmac-SHA1 failed!");
        }
    }
}
