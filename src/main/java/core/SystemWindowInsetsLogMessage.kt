/*
 * Builds a log text reporting statusBarHeight and navigationBarHeight, reading both afresh each
 * time it is called.
 */
package core

internal val SystemWindowInsetsLogMessage: () -> String = {
  val systemWindowInsetTop = statusBarHeight
  val systemWindowInsetBottom = navigationBarHeight
  "initializeSystemWindowInsets" +
      " systemWindowInsetTop $systemWindowInsetTop" +
      " systemWindowInsetBottom $systemWindowInsetBottom"
}
