/*
 * Carries one member's ranking entry, with charm totals and rank, the rewarded gift, and profile
 * and room details; every field except memberId may be null.
 */
package melnovio.tenacity.tas.model

data class RankingUserInfo (
    val memberId: Int,
    val totalCharm : Int ?,		            // 	魅力值
    val charmDifference : Int?,		            // 	魅力值差
    val charmDifferenceDesc : String ?,	    // 	魅力值差描述
    val ranking : Int ?,			            // 魅力值排名
    val awardGift : String ?,			        // 	打赏礼物
    val nickName : String?,			        // 昵称
    val profilePicture : String?,		        // 头像
    val age : Int ?,			                // 用户年龄
    val roomNo : Int?,			            // 房间号
    val backgroundUrl : String?,		        // 房间背景
    val vipFlag : Int ?,                        //  是否会员
    val nobleLevel : Int ?,
)
