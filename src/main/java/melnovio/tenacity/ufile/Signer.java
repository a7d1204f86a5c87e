/*
 * Single-method contract that turns a SignedUploadRequest into an authorization string, reporting
 * failure through the UFile authorization or signature exception.
 */
package melnovio.tenacity.ufile;

import cn.ucloud.ufile.auth.UfileAuthorizationException;
import cn.ucloud.ufile.auth.sign.UfileSignatureException;

public interface Signer {
    /**
     * 返回请求的授权签名
     */
    String sign(SignedUploadRequest data)
        throws UfileAuthorizationException, UfileSignatureException;
}
