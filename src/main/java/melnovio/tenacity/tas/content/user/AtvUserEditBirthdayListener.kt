/*
 * Converts the picked year, month and day with dateToMillis and sends the result, as a decimal
 * string, as the birthday update.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.content.PopTime
import core.dateToMillis

class AtvUserEditBirthdayListener(
  private val edit: AtvUserEdit,
) : PopTime.OnDataSelectedListener {
  override fun onDataSelected(year: Int, month: Int, day: Int) {
    edit.requestSelfUserInfoUpdate(birthday = dateToMillis(year, month, day).toString())
  }
}
