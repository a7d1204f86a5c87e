/*
 * Defers formatting a log text carrying the given integer error code until invoked.
 */
package core

internal class ShuMeiBoxIdErrorMessage(private val errorCode: Int) : () -> String {
  override operator fun invoke(): String = "initializeShuMei boxId take error $errorCode"
}
