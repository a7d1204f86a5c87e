package core

/**
 * The lazily created [Native] instance.
 */
val native: Native by lazy { Native() }
