package melnovio.tenacity.auth;

import cn.ucloud.ufile.auth.sign.UfileSignatureException;

/**
 * Signs request data with a key, as the file-storage requests need.
 */
public interface Credential {
    String sign(String key, String data) throws UfileSignatureException;
}
