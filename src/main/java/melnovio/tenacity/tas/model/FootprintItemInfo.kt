/*
 * Holds a performance title plus nullable today and yesterday count descriptions.
 */
package melnovio.tenacity.tas.model

data class FootprintItemInfo(
val performanceTitle: String?,
val todayNumDesc: String?,
val yesterdayNumDesc: String?,
)
