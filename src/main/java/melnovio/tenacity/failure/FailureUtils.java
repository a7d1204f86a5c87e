/*
 * Unwraps a Failure by returning its getCause(); a null failure throws NullPointerException.
 */
package melnovio.tenacity.failure;

public final class FailureUtils {
    public static Throwable unwrapThrowable(Failure failure) {
        return failure.getCause();
    }
}
