/*
 * Clears the export loading flag without switching to the main thread.
 */
package az.tas.maple.content.invite

private fun InviteDataActivity.requestExportExcelFailure() {
    exportLoadingDataOf.isLoading = false
}
