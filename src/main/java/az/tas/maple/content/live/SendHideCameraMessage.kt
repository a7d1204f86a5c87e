/*
 * Serializes the JSON request to a string and passes it to the API's sendCommand for otherId.
 */
package az.tas.maple.content.live

import az.tas.maple.getApi
import org.json.JSONObject

internal suspend fun sendHideCameraMessage(finalRequest: JSONObject, otherId: Int) = getApi().sendCommand(finalRequest.toString(), otherId, 1)
