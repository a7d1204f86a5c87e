/*
 * Passes the picked item's value unchanged to edit as the house field of a profile update.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.content.PopData

class AtvUserEditHasHouseListener(
  private val edit: AtvUserEdit,
) : PopData.OnDataSelectedListener {
  override fun onDataSelected(itemValue: String) {
    edit.requestSelfUserInfoUpdate(house = itemValue)
  }
}
