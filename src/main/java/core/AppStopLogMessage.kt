/*
 * Supplies a constant log string; every call builds the same text.
 */
package core

internal val AppStopLogMessage: () -> String = {
  "App onStop"
}
