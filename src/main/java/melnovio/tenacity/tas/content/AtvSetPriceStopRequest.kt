/*
 * Clears setPriceLoading on the caller's dispatcher, without switching to the main thread.
 */
package melnovio.tenacity.tas.content

// AtvSetPrice对象的扩展函数，用于停止请求
suspend fun AtvSetPrice.stopRequest() {
    setPriceLoading.value = false
}
