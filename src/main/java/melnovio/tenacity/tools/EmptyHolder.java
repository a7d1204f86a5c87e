/*
 * Declares an empty final class with no members or behavior.
 */
package melnovio.tenacity.tools;

public final class EmptyHolder {
}
