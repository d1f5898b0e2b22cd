package co.quarevio.spectartv.utils

/**
 * Wraps a value that must be handled once, e.g. a navigation posted through LiveData: the first
 * consume() returns it, later calls (after a configuration change re-delivers it) return null.
 */
class SingleEvent<T>(private val content: T) {
    private var consumed = false

    fun consume(): T? {
        if (consumed) return null
        consumed = true
        return content
    }
}
