/*
 * Declares an empty final class that has no fields or methods.
 */
package melnovio.tenacity.wheel;

public final class WheelConstants {
}
