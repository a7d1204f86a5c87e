package melnovio.tenacity.tas.model

/**
 * 提现记录实体类
 */
data class WithdrawLogInfo(
    var id: Int = 0,  // 提现记录标识
    var withdrawUsd: Int = 0,  // 提现金额
    var withdrawGold: Int = 0,  // 提现金币
    var auditStatus: Int = 0,  // 审核状态
    var withdrawTime: Long = 0,  // 提现时间
    var balance: Float = 0.0f  // 余额
)
