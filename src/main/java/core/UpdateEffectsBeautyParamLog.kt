/*
 * Builds a log line from BeautyConfig.INSTANCE's whiten, rosy, smooth and sharpen values, read
 * fresh on every call.
 */
package core

import melnovio.tenacity.util.BeautyConfig

object UpdateEffectsBeautyParamLog : () -> String {
    override fun invoke(): String = "StreamSDK updateEffectsBeautyParam whiten ${BeautyConfig.INSTANCE.whiten} rosy ${BeautyConfig.INSTANCE.rosy} smooth ${BeautyConfig.INSTANCE.smooth} sharpen ${BeautyConfig.INSTANCE.sharpen}"
}
