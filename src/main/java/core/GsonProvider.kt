/*
 * Creates a fresh default-configured Gson instance on every call; nothing is cached between calls.
 */
package core

import com.google.gson.Gson

internal val GsonProvider: () -> Gson = {
  Gson()
}
