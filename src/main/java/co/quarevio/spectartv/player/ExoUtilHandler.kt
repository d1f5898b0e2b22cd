/*
 * Forwards the start, resume, pause and stop lifecycle events of whatever owner it is registered
 * with to the matching methods of the given ExoPlayerUtil.
 */
package co.quarevio.spectartv.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ExoUtilHandler(private val exoUtil: ExoPlayerUtil): LifecycleObserver {
    /**
     * Called by the lifecycle library through the annotation, so these private methods need no
     * other caller.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        exoUtil.onStart()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        exoUtil.onResume()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause(){
        exoUtil.onPause()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop(){
        exoUtil.onStop()
    }
}
