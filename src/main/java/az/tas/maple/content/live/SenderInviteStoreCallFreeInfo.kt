/*
 * Stores a fetched CallFreeInfo into the ref that the dialog reads.
 */
package az.tas.maple.content.live

import az.tas.maple.model.CallFreeInfo
import kotlin.jvm.internal.Ref

fun Ref.ObjectRef<CallFreeInfo>.storeCallFreeInfo(callFreeInfo: CallFreeInfo) {
    element = callFreeInfo
}
