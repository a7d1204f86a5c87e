/*
 * Passes the picked item's value unchanged to edit as the money field of a profile update.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.content.PopData

class AtvUserEditMonthSalaryListener(
  private val edit: AtvUserEdit,
) : PopData.OnDataSelectedListener {
  override fun onDataSelected(itemValue: String) {
    edit.requestSelfUserInfoUpdate(money = itemValue)
  }
}
