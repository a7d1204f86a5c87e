/*
 * Groups five state colour ints with three optional permission texts.
 */
package melnovio.tenacity.tas.model

/**
 * Equality and copy come from the data class and cover all thirteen fields.
 */
data class RegularBean(
    var themeColor: Int = 0,//主题
    var highLightColor: Int = 0,//高亮
    var pressColor: Int = 0,//按压时
    var normalColor: Int = 0,//正常
    var disableColor: Int = 0,//禁用时

    var permissionInfo: String? = null,
    var permissionShort: String? = null,
    var permissionName: String? = null
)
