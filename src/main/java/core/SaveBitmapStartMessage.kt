/*
 * Defers building a log text that includes the given title until it is invoked.
 */
package core

internal class SaveBitmapStartMessage(private val title: String) : () -> String {
  override operator fun invoke(): String = "saveBitmapToGallery start process $title"
}
