/*
 * Builds a log text from sdkSmAppId, reading its current value on each call.
 */
package core

internal val ShuMeiInitStartMessage: () -> String = {
  "initializeShuMei ${sdkSmAppId}"
}
