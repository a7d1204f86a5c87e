package melnovio.tenacity.toast;

/**
 * One toast to be shown, as handed to the overlay hooks (AppModule, RequestFilter).
 */
public final class ToastRequest {
}
