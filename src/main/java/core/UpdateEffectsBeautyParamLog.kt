package core

import melnovio.tenacity.util.BeautyConfig

/**
 * BeautyConfig values are read each time the message is built.
 */
object UpdateEffectsBeautyParamLog : () -> String {
    override fun invoke(): String = "StreamSDK updateEffectsBeautyParam whiten ${BeautyConfig.whiten} rosy ${BeautyConfig.rosy} smooth ${BeautyConfig.smooth} sharpen ${BeautyConfig.sharpen}"
}
