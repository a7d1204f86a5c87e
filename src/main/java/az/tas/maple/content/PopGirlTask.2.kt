/*
 * Logs the id, then sends a task-completion request through processRequest on an appScope
 * coroutine using the IO dispatcher; null or empty ids are logged but never sent.
 */
package az.tas.maple.content

import az.tas.maple.api
import az.tas.maple.ga.launch
import az.tas.maple.hc.Dispatchers
import az.tas.maple.model.processRequest
import core.appScope
import core.logDebug

fun markGirlTaskCompleted(id: String?) {
    logDebug { "markGirlTaskCompleted $id" }
    if (id.isNullOrEmpty()) return
    // Fire-and-forget: the request result is not used
    appScope.launch(Dispatchers.IO) {
        processRequest {
            api.completeTask(id)
        }
    }
}

/**
 * Behaves exactly like markGirlTaskCompleted, including skipping empty ids.
 */
fun markGirlTaskDone(id: String?) = markGirlTaskCompleted(id)
