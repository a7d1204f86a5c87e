package az.tas.maple.content

// local overlay controller: hides aliLoading
internal fun PopPurchase.hideAliLoading() { aliLoading.value = false }
