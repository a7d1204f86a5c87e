/*
 * Resumes a waiting coroutine with the token's two signatures joined by combineNonEmpty.
 */
package core

import kotlinx.coroutines.CancellableContinuation
import melnovio.tenacity.tas.model.SignalTokenInfo
import kotlin.Result

fun CancellableContinuation<String>.resumeWithSignatures(info: SignalTokenInfo?) {
    // A null info or missing rongCloudToken makes both values null, and they are still passed on.
    val aseSignature = info?.rongCloudToken?.aseSignature
    val rsaSignature = info?.rongCloudToken?.rsaSignature
    val combinedSignature = combineNonEmpty(aseSignature, rsaSignature)
    // The continuation is always resumed with success, never with a failure.
    resumeWith(Result.success(combinedSignature))
}
