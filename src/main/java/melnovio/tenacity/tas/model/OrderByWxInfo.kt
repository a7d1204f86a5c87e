/*
 * Holds the nullable string fields of an order that is prepared for payment.
 */
package melnovio.tenacity.tas.model

data class OrderByWxInfo(
    val appid: String?,
    val orderNo: String?,
    val money: String?,
    val body: String?,
    val reqPath: String?,
    val reqUserName: String?,
    val noncestr: String?,
    val partnerid: String?,
    val prepayid: String?,
    val sign: String?,
    val timestamp: String?,
    val openAppId: String?
) {
  /**
   * Uses appid when it is set and falls back to openAppId otherwise, so the result is null only
   * when both are null.
   */
  val wxAppId: String?
    get() = appid ?: openAppId
}
