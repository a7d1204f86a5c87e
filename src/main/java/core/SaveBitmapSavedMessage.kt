/*
 * Supplies a constant log string, produced only when the lambda runs.
 */
package core

internal val SaveBitmapSavedMessage: () -> String = {
  "saveBitmapToGallery Image saved to gallery"
}
