/*
 * Supplies a fixed log text, built only when the lambda is invoked.
 */
package core

internal val CloseKeyboardMessage: () -> String = {
  "closeKeyboard closeKeyboard closeKeyboard"
}
