/*
 * Signs out by running api.signOut through processRequest and returning what processRequest
 * returns.
 */
package az.tas.maple

import az.tas.maple.hc.lg
import az.tas.maple.model.processRequest

internal suspend fun requestSignOut(@Suppress("UNUSED_PARAMETER") scope: lg) = processRequest { api.signOut() }
