/*
 * Pairs a price with an enabled flag and a member level, all non-null.
 */
package melnovio.tenacity.tas.model

data class PriceOption(val price: Int, val enable: Boolean,val memberLevel:Int)
