/*
 * Mutable friend record whose recharge and award amounts default to empty strings.
 */
package melnovio.tenacity.tas.model

data class FriendList(var nickname: String?, var rechargeMoney: String = "", var awardAmount: String = "")
