/*
 * Defers formatting a log text that includes the given boxId until it is invoked.
 */
package core

internal class ShuMeiBoxIdTakenMessage(private val boxId: String) : () -> String {
  override fun invoke(): String = "initializeShuMei boxId take $boxId"
}
