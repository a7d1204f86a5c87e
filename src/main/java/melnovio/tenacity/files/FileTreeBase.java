/*
 * Declares FileTreeBase as a non-final class with no members, so it can be extended.
 */
package melnovio.tenacity.files;

public class FileTreeBase {
}
