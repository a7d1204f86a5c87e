/*
 * Abstract signable request that adds an object key and a Credential, and passes the MIME type up
 * to SignableRequest as its name.
 */
package melnovio.tenacity.ufile;

import melnovio.tenacity.auth.Credential;

public abstract class FileRequestBase extends SignableRequest {

    public String key;

    public Credential credential;

    public FileRequestBase(String mimeType, String key, Credential credential) {
        super(mimeType);
        this.key = key;
        this.credential = credential;
    }
}
