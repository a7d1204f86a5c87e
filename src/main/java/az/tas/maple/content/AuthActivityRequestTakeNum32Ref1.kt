/*
 * Fetches the num32 reference from the API for the given num32 string.
 */
package az.tas.maple.content

import az.tas.maple.getApi

suspend fun requestTakeNum32Api(num32: String) = getApi().takeNum32Ref(num32)
