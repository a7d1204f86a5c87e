package core

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import melnovio.tenacity.chat.CallTextFormatter

/**
 * Displays a image thumbnail.
 * @param path The path of the image
 * @param isVideo Whether this path is a video
 */
internal fun displayMediaThumbnail(view: ImageView, path: String, isVideo: Boolean) {
    // Apply the transformations
    val (imageWidth: Int, imageHeight: Int) = if (isVideo) getVideoDetails(path).run { first to second } else getImageDetails(path)
    // A zero height gives an infinite or NaN ratio, because the division is in Float and does not
    // throw.
    val ratio = imageWidth.toFloat() / imageHeight
    val (appliedWidth: Int, appliedHeight: Int) = CallTextFormatter.computeSize(
        getThumbnailSize(), getPageSize(), imageWidth, imageHeight, ratio
    )
    // The view must already have layout params; a null value makes this cast throw.
    view.layoutParams = (view.layoutParams as ViewGroup.LayoutParams).apply {
        width = appliedWidth; height = appliedHeight
    }
    // Show thumbnail
    view.loadMediaImage(path, appliedWidth, appliedHeight, isVideo = isVideo)
    view.visibility = View.VISIBLE
}


/**
 * Displays a image and preview / view support.
 * @param url The url of the image
 * @param video Whether this url is a video
 */
internal fun displayViewerByChatMediaMessage(
    view: ImageView, url: String, width: Int?, height: Int?, video: Boolean) {
    // Apply the transformations
    val (imageWidth: Int, imageHeight: Int) = (width ?: getPageSize()) to (height ?: getPageSize())
    // A missing dimension falls back to pageSize, e.g. width 800, height null, pageSize 1080 gives
    // a ratio of about 0.74.
    val ratio = imageWidth.toFloat() / imageHeight
    val (appliedWidth: Int, appliedHeight: Int) = CallTextFormatter.computeSize(
        getThumbnailSize(), getPageSize(), imageWidth, imageHeight, ratio
    )
    view.layoutParams = (view.layoutParams as ViewGroup.LayoutParams).apply { this.width = appliedWidth; this.height = appliedHeight }
    // Show the image
    view.loadMediaImage(url, appliedWidth, appliedHeight, isVideo = video)
    // Add onclick listener
    view.setOnSingleClickListener { view.showImage(url, video) }
    view.visibility = View.VISIBLE
}
