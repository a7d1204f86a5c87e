/*
 * Creates a new Glide circle-crop transformation on every call, so no instance is shared.
 */
package core

import com.bumptech.glide.load.resource.bitmap.CircleCrop

internal val CircleCropProvider: () -> CircleCrop = {
  CircleCrop()
}
