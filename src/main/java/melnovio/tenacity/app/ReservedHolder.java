/*
 * Declares an empty final class with no fields or methods.
 */
package melnovio.tenacity.app;

public final class ReservedHolder {
}
