package co.quarevio.spectartv.utils

/**
 * Waits for count tasks: each finished task calls notifySync(), and the observers are told once,
 * when the last of them is done. Later calls do nothing.
 */
class TaskSynchronizer(private var count: Int) {
    private val observers = mutableListOf<SynchronizationObserver>()

    fun addObserver(observer: SynchronizationObserver) {
        observers.add(observer)
    }

    fun notifySync() {
        if (count <= 0) return
        count--
        if (count == 0) {
            observers.forEach { it.onSynced(this) }
        }
    }
}
