/*
 * Declares FileMetadata as a final class with no members.
 */
package melnovio.tenacity.files;

public final class FileMetadata {
}
