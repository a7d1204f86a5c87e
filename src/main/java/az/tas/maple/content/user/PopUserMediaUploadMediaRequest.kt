/*
 * Reads the width and height of the media at path, joins them to output, and uploads the resulting
 * string.
 */
package az.tas.maple.content.user

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import core.getMediaDimensions

suspend fun PopUserMedia.uploadMediaRequest(path: String?, output: String): ApiResult<Any> {
	// With output "clip" and a 720x1280 file, the uploaded string becomes clip#720#1280.
	val (width, height) = getMediaDimensions(path)
	// The media is sent as "output#width#height".
	val video = "$output#$width#$height"

	return getApi().uploadVideo(video, 0)
}
