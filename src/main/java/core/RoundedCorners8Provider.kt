/*
 * Creates a new Glide rounded-corner transformation with a radius of 8 pixels per call.
 */
package core

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

internal val RoundedCorners8Provider: () -> RoundedCorners = {
  RoundedCorners(8)
}
