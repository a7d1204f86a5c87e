/*
 * Holds balance figures as nullable strings, which must be parsed before any arithmetic.
 */
package melnovio.tenacity.tas.model

data class SelfCoinInfo(
    val balance: String?,
    val goldBalance: String?,
    val coinNum: String?,
    val cashBalance: String?,
    val cashGiftBalance: String?,
    val withdrawInstructions: String?
)
