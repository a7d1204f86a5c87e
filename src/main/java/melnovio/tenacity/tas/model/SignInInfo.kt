/*
 * Pairs a token that may be null with an integer id that is always present.
 */
package melnovio.tenacity.tas.model

data class SignInInfo(val token: String?, val id: Int)
