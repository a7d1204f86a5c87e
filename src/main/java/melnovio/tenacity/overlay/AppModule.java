/*
 * Contract with one hook that takes the Application and one that configures a ToastRequest.
 */
package melnovio.tenacity.overlay;

import android.app.Application;

import melnovio.tenacity.toast.ToastRequest;

public interface AppModule {

    void onAppCreate(Application app);

    void onConfigure(ToastRequest request);
}
