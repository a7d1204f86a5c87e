/*
 * Builds a log text from sdkSmAppId as read at call time, not at creation.
 */
package core

internal val ShuMeiInitCompletedMessage: () -> String = {
  "initializeShuMei $sdkSmAppId completed"
}
