/*
 * Callback that a TaskSynchronizer invokes once all its counted tasks finish.
 */
package co.quarevio.spectartv.utils

interface SynchronizationObserver {
    fun onSynced(synchronizer: TaskSynchronizer)
}
