/*
 * Declares an empty final class that has no members.
 */
package melnovio.tenacity.trace;

public final class TraceSectionHolder
{
}
