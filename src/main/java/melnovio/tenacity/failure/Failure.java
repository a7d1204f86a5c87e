/*
 * Abstract type whose single member getCause lets subclasses supply a Throwable.
 */
package melnovio.tenacity.failure;

public abstract class Failure {
    public abstract Throwable getCause();
}
