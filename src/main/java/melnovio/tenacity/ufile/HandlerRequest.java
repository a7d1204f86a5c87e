/*
 * Abstract signable request that passes a null name upward and holds a ResponseHandler, set
 * through a setter that returns this for chaining.
 */
package melnovio.tenacity.ufile;

import melnovio.tenacity.handler.ResponseHandler;

public abstract class HandlerRequest extends SignableRequest {

    public ResponseHandler handler;

    protected HandlerRequest() {
        super(null);
    }

    public HandlerRequest withHandler(ResponseHandler handler) {
        this.handler = handler;
        return this;
    }
}
