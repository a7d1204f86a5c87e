/*
 * Mutable pair of integer counters, both defaulting to zero when omitted.
 */
package melnovio.tenacity.tas.model

data class IncomeCount(
    var incomeType: Int = 0,
    var totalIncome: Int = 0
)
