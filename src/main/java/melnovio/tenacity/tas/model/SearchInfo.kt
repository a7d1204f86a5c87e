/*
 * Wraps search results as a nullable list of UserInfo entries.
 */
package melnovio.tenacity.tas.model

data class SearchInfo(
    val content: List<UserInfo>?
)
