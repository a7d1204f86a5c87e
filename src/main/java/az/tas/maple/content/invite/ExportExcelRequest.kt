/*
 * Passes the data string and email to the API's exportExcel call.
 */
package az.tas.maple.content.invite

import az.tas.maple.getApi

private suspend fun exportExcelRequest(data: String, email: String) = getApi().exportExcel(data, email)
