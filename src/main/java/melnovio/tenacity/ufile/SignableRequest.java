/*
 * Abstract base for Signer implementations that keeps a single name string.
 */
package melnovio.tenacity.ufile;

public abstract class SignableRequest implements Signer {
    public String name;

    public SignableRequest(String name) {
        this.name = name;
    }
}
