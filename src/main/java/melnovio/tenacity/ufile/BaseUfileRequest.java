/*
 * Carries the HTTP method, object path and bucket for a UFile request, plus an Authorizer attached
 * afterwards through a setter that returns the same instance, so calls can be chained.
 */
package melnovio.tenacity.ufile;

import cn.ucloud.ufile.auth.Authorizer;

import cn.ucloud.ufile.util.HttpMethod;

public class BaseUfileRequest {
    /**
     * The constructor does not set this, so it stays null until withAuthorizer is called.
     */
    public Authorizer authorizer;
    public HttpMethod method;
    public String objectPath;
    public String bucket;

    public BaseUfileRequest(HttpMethod method, String objectPath, String bucket) {
        this.method = method;
        this.objectPath = objectPath;
        this.bucket = bucket;
    }

    public BaseUfileRequest withAuthorizer(Authorizer authorizer) {
        this.authorizer = authorizer;
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getObjectPath() {
        return objectPath;
    }
}
