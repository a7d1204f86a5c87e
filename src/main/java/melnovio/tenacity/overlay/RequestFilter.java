/*
 * Single-method predicate that decides whether a ToastRequest is accepted.
 */
package melnovio.tenacity.overlay;

import melnovio.tenacity.toast.ToastRequest;

public interface RequestFilter {

    boolean accept(ToastRequest request);
}
