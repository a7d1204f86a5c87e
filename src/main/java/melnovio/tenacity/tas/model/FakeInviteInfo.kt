/*
 * Immutable invite record; inviteRemind, fakeId, nextVideoTime, age and showMode are non-null, the
 * other nine nullable. Equality compares all fourteen.
 */
package melnovio.tenacity.tas.model

data class FakeInviteInfo(val inviteRemind:Int,val videoUrl:String?,val memberId:Int?,val callPrice:Int?,
                          val fakeId:Long,val callPe:Int?,val nextVideoTime:Long,val age:Int,
                          val nickName:String?,val showMode:Int,val profilePicture:String?,val height:Int?, val moodState:String?,
                          val memberDescribe:String?)
