/*
 * Mutable phrase record; defaults on every field allow no-argument construction.
 */
package melnovio.tenacity.tas.model

data class CommonWords(
    var auditStatus: Int = 0,
    var id: Int = 0,
    var phraseContent: String = ""
)
