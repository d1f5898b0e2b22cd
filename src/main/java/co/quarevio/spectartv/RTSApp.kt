/*
 * Application subclass that starts Koin with the app modules when the process is created, then
 * tracks whether the app as a whole is in the foreground. It registers itself with
 * ProcessLifecycleOwner, whose ON_STOP and ON_START events log a line and flip the shared
 * isInBackground flag.
 */
package co.quarevio.spectartv

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import co.quarevio.spectartv.di.appModules
import co.quarevio.spectartv.utils.LoggerUtil
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class RTSApp : Application(), LifecycleObserver {

    override fun onCreate() {
        super.onCreate()

        // Setup the Koin dependency injection framework
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@RTSApp)
            modules(appModules)
        }

        // The process lifecycle sends ON_STOP only once every activity has stopped, so the flag
        // follows the whole app rather than a single screen.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        LoggerUtil().log(LoggerUtil.LOG.INFO, "ON APP BACKGROUNDED")
        isInBackground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        LoggerUtil().log(LoggerUtil.LOG.INFO, "ON APP FOREGROUNDED")
        isInBackground = false
    }

    companion object {
        /**
         * Process-wide flag read through RTSApp.isInBackground; it stays false until the first
         * ON_STOP arrives.
         */
        var isInBackground: Boolean = false
    }
}
