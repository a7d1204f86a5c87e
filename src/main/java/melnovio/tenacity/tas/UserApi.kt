package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.AppConfigInfo
import melnovio.tenacity.tas.model.BestFriendInfo
import melnovio.tenacity.tas.model.CallFreeInfo
import melnovio.tenacity.tas.model.CallHistoryInfo
import melnovio.tenacity.tas.model.CoinHistoryInfo
import melnovio.tenacity.tas.model.CommonWords
import melnovio.tenacity.tas.model.FakeInviteInfo
import melnovio.tenacity.tas.model.FeedCommentInfo
import melnovio.tenacity.tas.model.FeedCommentTotalInfo
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.model.FootprintInfo
import melnovio.tenacity.tas.model.FriendList
import melnovio.tenacity.tas.model.GiftInfo
import melnovio.tenacity.tas.model.GirlLvSumInfo
import melnovio.tenacity.tas.model.GirlTaskInfo
import melnovio.tenacity.tas.model.HomeSysMessageInfo
import melnovio.tenacity.tas.model.IncomeCount
import melnovio.tenacity.tas.model.InviteCodeInfo
import melnovio.tenacity.tas.model.KeepAliveInfo
import melnovio.tenacity.tas.model.NoReplyYetUserInfo
import melnovio.tenacity.tas.model.NobleInfo
import melnovio.tenacity.tas.model.OrderByAliInfo
import melnovio.tenacity.tas.model.OrderByWxInfo
import melnovio.tenacity.tas.model.ProductPurchaseInfo
import melnovio.tenacity.tas.model.RankingRespListInfo
import melnovio.tenacity.tas.model.RankingTitleInfo
import melnovio.tenacity.tas.model.SayHelloInfo
import melnovio.tenacity.tas.model.SearchInfo
import melnovio.tenacity.tas.model.SelfCoinInfo
import melnovio.tenacity.tas.model.SelfInviteCodeInfo
import melnovio.tenacity.tas.model.SelfInviteSummaryInfo
import melnovio.tenacity.tas.model.SelfInviteUserInCoinInfo
import melnovio.tenacity.tas.model.SelfInviteUserInfo
import melnovio.tenacity.tas.model.SelfInviteUserOutCoinInfo
import melnovio.tenacity.tas.model.SendMessageInfo
import melnovio.tenacity.tas.model.SetPriceInfo
import melnovio.tenacity.tas.model.SetVideoPriceInfo
import melnovio.tenacity.tas.model.SetVoicePriceInfo
import melnovio.tenacity.tas.model.SignInInfo
import melnovio.tenacity.tas.model.SignalTokenInfo
import melnovio.tenacity.tas.model.SimpleUserInfo
import melnovio.tenacity.tas.model.StreamStatus
import melnovio.tenacity.tas.model.SysMessageInfo
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.UserPictureInfo
import melnovio.tenacity.tas.model.UserRelationshipInfo
import melnovio.tenacity.tas.model.UserVideoInfo
import melnovio.tenacity.tas.model.WithdrawLogInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every method is POST api/<methodName>, form-encoded when it has parameters.
 * Each form field is named like its Kotlin parameter; null values are left out.
 */
interface UserApi {

    @POST("api/accountInfo")
    suspend fun accountInfo(): ApiResult<AccountInfo>

    @POST("api/appConfigs")
    suspend fun appConfigs(): ApiResult<AppConfigInfo>

    @FormUrlEncoded
    @POST("api/applyWithdraw")
    suspend fun applyWithdraw(
        @Field("amount") amount: Int,
        @Field("type") type: Int,
        @Field("source") source: Int
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/assistCoinHistory")
    suspend fun assistCoinHistory(
        @Field("lastId") lastId: Int?,
        @Field("type") type: Int,
        @Field("pageSize") pageSize: Int
    ): ApiResult<List<CoinHistoryInfo>>

    @POST("api/backpackGiftList")
    suspend fun backpackGiftList(): ApiResult<List<GiftInfo>>

    @FormUrlEncoded
    @POST("api/beautyMemberList")
    suspend fun beautyMemberList(@Field("lastUserId") lastUserId: Int?, @Field("pageNo") pageNo: Int): ApiResult<List<UserInfo>>

    @FormUrlEncoded
    @POST("api/bindAli")
    suspend fun bindAli(
        @Field("realName") realName: String,
        @Field("idCard") idCard: String,
        @Field("ali") ali: String,
        @Field("phone") phone: String
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/bindBankCard")
    suspend fun bindBankCard(
        @Field("realName") realName: String,
        @Field("idCard") idCard: String,
        @Field("num32") num32: String,
        @Field("num32Ref") num32Ref: String
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/bindFace")
    suspend fun bindFace(@Field("profilePicture") profilePicture: String?, @Field("pictureUrl") pictureUrl: String?): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/bindInviteCode")
    suspend fun bindInviteCode(@Field("inviteCode") inviteCode: String): ApiResult<Any>

    @POST("api/cancelAccount")
    suspend fun cancelAccount(): ApiResult<Any?>

    @FormUrlEncoded
    @POST("api/chargeIncomeList")
    suspend fun chargeIncomeList(@Field("lastId") lastId: Int): ApiResult<List<SelfInviteUserInCoinInfo>>

    @FormUrlEncoded
    @POST("api/charmIncomeList")
    suspend fun charmIncomeList(@Field("lastId") lastId: Int, @Field("pageSize") pageSize: Int): ApiResult<List<SelfInviteUserOutCoinInfo>>

    @FormUrlEncoded
    @POST("api/charmReportForm")
    suspend fun charmReportForm(@Field("data") data: String, @Field("email") email: String): ApiResult<List<SelfInviteUserOutCoinInfo>>

    @POST("api/chatPeRange")
    suspend fun chatPeRange(): ApiResult<SetPriceInfo>

    @FormUrlEncoded
    @POST("api/chatSendMessage")
    suspend fun chatSendMessage(
        @Field("userId") userId: Int,
        @Field("type") type: Int,
        @Field("content") content: String,
        @Field("messageId") messageId: Int
    ): ApiResult<SendMessageInfo>

    @FormUrlEncoded
    @POST("api/chatUp")
    suspend fun chatUp(@Field("userId") userId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/chatUpSetList")
    suspend fun chatUpSetList(@Field("type") type: Int): ApiResult<List<SayHelloInfo>>

    @FormUrlEncoded
    @POST("api/checkBindInviteCode")
    suspend fun checkBindInviteCode(@Field("inviteCode") inviteCode: String): ApiResult<InviteCodeInfo>

    @FormUrlEncoded
    @POST("api/closeCall")
    suspend fun closeCall(@Field("closeReason") closeReason: Int): ApiResult<StreamStatus>

    @FormUrlEncoded
    @POST("api/commonPhraseList")
    suspend fun commonPhraseList(@Field("type") type: Int): ApiResult<List<CommonWords>>

    @FormUrlEncoded
    @POST("api/contactMemberList")
    suspend fun contactMemberList(@Field("lastUserId") lastUserId: Int?, @Field("pageNo") pageNo: Int): ApiResult<List<UserInfo>>

    @FormUrlEncoded
    @POST("api/createAlipayOrder")
    suspend fun createAlipayOrder(@Field("productId") productId: String): ApiResult<OrderByAliInfo>

    @FormUrlEncoded
    @POST("api/createCommonPhrase")
    suspend fun createCommonPhrase(@Field("content") content: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/createDynamic")
    suspend fun createDynamic(
        @Field("type") type: Int,
        @Field("content") content: String,
        @Field("videoUrl") videoUrl: String,
        @Field("videoFaceUrl") videoFaceUrl: String?,
        @Field("pictureUrls") pictureUrls: String?
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/createReport")
    suspend fun createReport(
        @Field("reportSource") reportSource: Int,
        @Field("reportId") reportId: Int,
        @Field("reportType") reportType: String,
        @Field("reason") reason: String,
        @Field("pictureUrls") pictureUrls: String
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/createWxOrder")
    suspend fun createWxOrder(
        @Field("productId") productId: String,
        @Field("money") money: String,
        @Field("buyAmount") buyAmount: String,
        @Field("payType") payType: String,
        @Field("costUnit") costUnit: String
    ): ApiResult<OrderByWxInfo>

    @FormUrlEncoded
    @POST("api/deleteChatUp")
    suspend fun deleteChatUp(@Field("chatUpId") chatUpId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/deleteComment")
    suspend fun deleteComment(@Field("commentId") commentId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/deleteCommonPhrase")
    suspend fun deleteCommonPhrase(@Field("id") id: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/deleteDynamic")
    suspend fun deleteDynamic(@Field("dynamicId") dynamicId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/deleteDynamicComment")
    suspend fun deleteDynamicComment(@Field("commentId") commentId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/doComment")
    suspend fun doComment(
        @Field("dynamicId") dynamicId: Int,
        @Field("type") type: Int,
        @Field("replyCommentId") replyCommentId: Int?,
        @Field("content") content: String
    ): ApiResult<FeedCommentInfo>

    @FormUrlEncoded
    @POST("api/dynamicCommentCreate")
    suspend fun dynamicCommentCreate(
        @Field("dynamicId") dynamicId: Int,
        @Field("content") content: String,
        @Field("replyCommentId") replyCommentId: Int?
    ): ApiResult<FeedCommentInfo>

    @FormUrlEncoded
    @POST("api/dynamicCommentList")
    suspend fun dynamicCommentList(
        @Field("dynamicId") dynamicId: Int,
        @Field("pageNo") pageNo: Int,
        @Field("lastCommentId") lastCommentId: Int?
    ): ApiResult<List<FeedCommentInfo>>

    @FormUrlEncoded
    @POST("api/dynamicDetail")
    suspend fun dynamicDetail(@Field("dynamicId") dynamicId: Int): ApiResult<FeedDetailInfo>

    @FormUrlEncoded
    @POST("api/exploreList")
    suspend fun exploreList(@Field("lastUserId") lastUserId: Int?, @Field("pageNo") pageNo: Int): ApiResult<List<UserInfo>>

    @FormUrlEncoded
    @POST("api/exportInviterReward")
    suspend fun exportInviterReward(@Field("data") data: String, @Field("email") email: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/feedCommentList")
    suspend fun feedCommentList(
        @Field("dynamicId") dynamicId: Int,
        @Field("lastCommentId") lastCommentId: Int,
        @Field("pageNo") pageNo: Int
    ): ApiResult<FeedCommentTotalInfo>

    @FormUrlEncoded
    @POST("api/feedList")
    suspend fun feedList(
        @Field("number") number: Int,
        @Field("lastId") lastId: Int,
        @Field("pageNum") pageNum: Int
    ): ApiResult<List<FeedDetailInfo>>

    @FormUrlEncoded
    @POST("api/feedbackOperation")
    suspend fun feedbackOperation(@Field("type") type: String, @Field("content") content: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/flashMobileLogin")
    suspend fun flashMobileLogin(@Field("token") token: String): ApiResult<SignInInfo>

    @FormUrlEncoded
    @POST("api/followRoom")
    suspend fun followRoom(@Field("userId") userId: Int): ApiResult<Any>

    @POST("api/freeVideoInfo")
    suspend fun freeVideoInfo(): ApiResult<CallFreeInfo>

    @FormUrlEncoded
    @POST("api/getApprentice")
    suspend fun getApprentice(@Field("pid") pid: Int): ApiResult<List<FriendList>>

    @FormUrlEncoded
    @POST("api/getDynamicDetail")
    suspend fun getDynamicDetail(@Field("dynamicId") dynamicId: Int): ApiResult<FeedDetailInfo>

    @FormUrlEncoded
    @POST("api/getFriend")
    suspend fun getFriend(@Field("key") key: Int): ApiResult<List<FriendList>>

    @FormUrlEncoded
    @POST("api/getLoginName")
    suspend fun getLoginName(@Field("uid") uid: Int): ApiResult<String>

    @POST("api/getProductPurchaseInfo")
    suspend fun getProductPurchaseInfo(): ApiResult<ProductPurchaseInfo>

    @POST("api/getSignalToken")
    suspend fun getSignalToken(): ApiResult<SignalTokenInfo>

    @POST("api/getVideoCallPrice")
    suspend fun getVideoCallPrice(): ApiResult<Int>

    @FormUrlEncoded
    @POST("api/getWithdrawLog")
    suspend fun getWithdrawLog(@Field("pageNo") pageNo: Int): ApiResult<List<WithdrawLogInfo>>

    @FormUrlEncoded
    @POST("api/giftList")
    suspend fun giftList(@Field("memberId") memberId: Int): ApiResult<List<GiftInfo>>

    @POST("api/girlInviteRemind")
    suspend fun girlInviteRemind(): ApiResult<FakeInviteInfo>

    @FormUrlEncoded
    @POST("api/headImageList")
    suspend fun headImageList(@Field("userId") userId: Int): ApiResult<List<UserPictureInfo>>

    @POST("api/heartLevelBaseInfo")
    suspend fun heartLevelBaseInfo(): ApiResult<GirlLvSumInfo>

    @POST("api/heartLevelMissionList")
    suspend fun heartLevelMissionList(): ApiResult<GirlTaskInfo>

    @FormUrlEncoded
    @POST("api/identityVerify")
    suspend fun identityVerify(@Field("realName") realName: String, @Field("idCard") idCard: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/inCoinHistory")
    suspend fun inCoinHistory(
        @Field("lastId") lastId: Int?,
        @Field("type") type: Int,
        @Field("pageSize") pageSize: Int
    ): ApiResult<List<CoinHistoryInfo>>

    @POST("api/incomeCount")
    suspend fun incomeCount(): ApiResult<List<IncomeCount>>

    @FormUrlEncoded
    @POST("api/indexSearch")
    suspend fun indexSearch(
        @Field("keyword") keyword: String,
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int
    ): ApiResult<SearchInfo>

    @POST("api/invitationInfo")
    suspend fun invitationInfo(): ApiResult<SelfInviteSummaryInfo>

    @POST("api/invitationList")
    suspend fun invitationList(): ApiResult<List<SelfInviteUserInfo>>

    @FormUrlEncoded
    @POST("api/inviteCall")
    suspend fun inviteCall(
        @Field("userId") userId: Int,
        @Field("channelchanse") channelchanse: Int,
        @Field("bUseNewCamera") bUseNewCamera: Int,
        @Field("source") source: Int,
        @Field("activeClickId") activeClickId: Long
    ): ApiResult<StreamStatus>

    @POST("api/inviteQrCode")
    suspend fun inviteQrCode(): ApiResult<SelfInviteCodeInfo>

    @FormUrlEncoded
    @POST("api/keepAlive")
    suspend fun keepAlive(@Field("callingState") callingState: Int, @Field("background") background: Int): ApiResult<KeepAliveInfo>

    @FormUrlEncoded
    @POST("api/likeDynamic")
    suspend fun likeDynamic(@Field("dynamicId") dynamicId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/login")
    suspend fun login(@Field("phone") phone: String, @Field("code") code: String): ApiResult<SignInInfo>

    @POST("api/logout")
    suspend fun logout(): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/missionDoneNotice")
    suspend fun missionDoneNotice(@Field("missionId") missionId: String): ApiResult<Any>

    @POST("api/myPerformance")
    suspend fun myPerformance(): ApiResult<List<FootprintInfo>>

    @FormUrlEncoded
    @POST("api/newMemberList")
    suspend fun newMemberList(@Field("lastUserId") lastUserId: Int?, @Field("pageNo") pageNo: Int): ApiResult<List<UserInfo>>

    @POST("api/nobleInfo")
    suspend fun nobleInfo(): ApiResult<NobleInfo>

    @FormUrlEncoded
    @POST("api/noblePrivacySet")
    suspend fun noblePrivacySet(@Field("privacy") privacy: Int): ApiResult<OrderByAliInfo>

    @POST("api/openFeedback")
    suspend fun openFeedback(): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/outCoinHistory")
    suspend fun outCoinHistory(
        @Field("lastId") lastId: Int?,
        @Field("type") type: Int,
        @Field("pageSize") pageSize: Int
    ): ApiResult<List<CoinHistoryInfo>>

    @FormUrlEncoded
    @POST("api/praiseDynamic")
    suspend fun praiseDynamic(@Field("dynamicId") dynamicId: Int, @Field("action") action: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/preventHarassSet")
    suspend fun preventHarassSet(@Field("type") type: Int, @Field("status") status: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/privateVideoList")
    suspend fun privateVideoList(@Field("userId") userId: Int): ApiResult<List<UserVideoInfo>>

    @FormUrlEncoded
    @POST("api/quickChatUp")
    suspend fun quickChatUp(@Field("chatUpId") chatUpId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/quickMemberDetail")
    suspend fun quickMemberDetail(@Field("memberId") memberId: Int): ApiResult<SimpleUserInfo>

    @FormUrlEncoded
    @POST("api/rankingList")
    suspend fun rankingList(
        @Field("pageSize") pageSize: Int,
        @Field("rankType") rankType: Int,
        @Field("pageNo") pageNo: Int
    ): ApiResult<RankingRespListInfo>

    @POST("api/rankingTitleList")
    suspend fun rankingTitleList(): ApiResult<List<RankingTitleInfo>>

    @POST("api/receiveInvitation")
    suspend fun receiveInvitation(): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/registerSendSmsCode")
    suspend fun registerSendSmsCode(@Field("phone") phone: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/removePrivateVideo")
    suspend fun removePrivateVideo(@Field("videoId") videoId: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/sayHelloAdd")
    suspend fun sayHelloAdd(
        @Field("content") content: String,
        @Field("voiceUrl") voiceUrl: String,
        @Field("imgUrl") imgUrl: String,
        @Field("videoUrl") videoUrl: String
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/sayHelloByGirl")
    suspend fun sayHelloByGirl(@Field("userId") userId: Int, @Field("helloId") helloId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/selfUserInfo")
    suspend fun selfUserInfo(@Field("userId") userId: Int): ApiResult<AccountInfo>

    @FormUrlEncoded
    @POST("api/selfUserInfoUpdate")
    suspend fun selfUserInfoUpdate(
        @Field("profilePicture") profilePicture: String? = null,
        @Field("nickName") nickName: String? = null,
        @Field("height") height: Int? = null,
        @Field("weight") weight: Int? = null,
        @Field("birthday") birthday: String? = null,
        @Field("job") job: String? = null,
        @Field("memberDescribe") memberDescribe: String? = null,
        @Field("moodState") moodState: String? = null,
        @Field("monthSalary") monthSalary: String? = null,
        @Field("hasCar") hasCar: String? = null,
        @Field("hasHouse") hasHouse: String? = null
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/sendBackpackGift")
    suspend fun sendBackpackGift(@Field("userId") userId: Int, @Field("giftId") giftId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/sendGift")
    suspend fun sendGift(@Field("userId") userId: Int, @Field("giftId") giftId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/sendPhrase")
    suspend fun sendPhrase(@Field("content") content: String, @Field("chatMemberId") chatMemberId: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/sendServerMessage")
    suspend fun sendServerMessage(
        @Field("content") content: String,
        @Field("toUserId") toUserId: Int,
        @Field("type") type: Int
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/setChatPe")
    suspend fun setChatPe(@Field("price") price: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/setInvisibleMode")
    suspend fun setInvisibleMode(@Field("enable") enable: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/setVideoPe")
    suspend fun setVideoPe(@Field("price") price: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/setVoicePe")
    suspend fun setVoicePe(@Field("price") price: Int): ApiResult<Any>

    @POST("api/startCall")
    suspend fun startCall(): ApiResult<StreamStatus>

    @POST("api/streamReceiverAcceptInvite")
    suspend fun streamReceiverAcceptInvite(): ApiResult<StreamStatus>

    @POST("api/streamReceiverRefuseInvite")
    suspend fun streamReceiverRefuseInvite(): ApiResult<StreamStatus>

    @POST("api/streamSenderCancelInvite")
    suspend fun streamSenderCancelInvite(): ApiResult<StreamStatus>

    @FormUrlEncoded
    @POST("api/sysMessageList")
    suspend fun sysMessageList(@Field("pageNo") pageNo: Int): ApiResult<SysMessageInfo>

    @POST("api/systemMessage")
    suspend fun systemMessage(): ApiResult<HomeSysMessageInfo>

    @FormUrlEncoded
    @POST("api/takeNum32Ref")
    suspend fun takeNum32Ref(@Field("num32") num32: String): ApiResult<String>

    @FormUrlEncoded
    @POST("api/unfollowRoom")
    suspend fun unfollowRoom(@Field("userId") userId: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/updateGenderAndInviteCode")
    suspend fun updateGenderAndInviteCode(@Field("gender") gender: Int, @Field("inviteCode") inviteCode: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/updateHeadImages")
    suspend fun updateHeadImages(@Field("after") after: String, @Field("imageId") imageId: String): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/uploadPrivateVideo")
    suspend fun uploadPrivateVideo(@Field("videoUrl") videoUrl: String, @Field("type") type: Int): ApiResult<Any>

    @FormUrlEncoded
    @POST("api/userBestFriendList")
    suspend fun userBestFriendList(@Field("pageNo") pageNo: Int): ApiResult<List<BestFriendInfo>>

    @FormUrlEncoded
    @POST("api/userCallHistory")
    suspend fun userCallHistory(@Field("pageNo") pageNo: Int): ApiResult<List<CallHistoryInfo>>

    @FormUrlEncoded
    @POST("api/userChatDetail")
    suspend fun userChatDetail(@Field("userId") userId: Int): ApiResult<UserRelationshipInfo>

    @FormUrlEncoded
    @POST("api/userDetail")
    suspend fun userDetail(@Field("userId") userId: Int): ApiResult<UserInfo>

    @FormUrlEncoded
    @POST("api/userFeedList")
    suspend fun userFeedList(@Field("userId") userId: Int, @Field("pageNo") pageNo: Int): ApiResult<List<FeedDetailInfo>>

    @FormUrlEncoded
    @POST("api/userFollowerList")
    suspend fun userFollowerList(@Field("userId") userId: Int, @Field("pageNo") pageNo: Int): ApiResult<SearchInfo>

    @FormUrlEncoded
    @POST("api/userFollowingList")
    suspend fun userFollowingList(@Field("userId") userId: Int, @Field("pageNo") pageNo: Int): ApiResult<SearchInfo>

    @FormUrlEncoded
    @POST("api/userNoReplyYetUserList")
    suspend fun userNoReplyYetUserList(@Field("page") page: Int): ApiResult<List<NoReplyYetUserInfo>>

    @FormUrlEncoded
    @POST("api/userPicturesInsert")
    suspend fun userPicturesInsert(@Field("pictureUrl") pictureUrl: String): ApiResult<Any>

    @POST("api/videoPeRange")
    suspend fun videoPeRange(): ApiResult<SetVideoPriceInfo>

    @POST("api/voicePeRange")
    suspend fun voicePeRange(): ApiResult<SetVoicePriceInfo>

    @POST("api/walletData")
    suspend fun walletData(): ApiResult<SelfCoinInfo>
}
