/*
 * Creates a new Glide rounded-corner transformation with a radius of 12 pixels per call.
 */
package core

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

internal val RoundedCorners12Provider: () -> RoundedCorners = {
  RoundedCorners(12)
}
