package co.quarevio.spectartv

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.utils.JsonUtil
import co.quarevio.spectartv.utils.Localization
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import com.squareup.moshi.Moshi
import org.koin.core.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

/**
 * A test of the app as Android starts it: Robolectric creates RTSApp from the manifest for each
 * test, and RTSApp starts Koin with the app's modules; Koin is global, so it is stopped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest : KoinComponent {

    @Before
    fun startProviders() {
        installProviders()
        freshObjects()
        // Frames come as the clock moves; unpaused, each frame of a running animation moves the
        // clock itself, and an idling looper then races through whole seconds at once.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun stopApp() {
        stopKoin()
        // The next test is a new process: the process-wide lifecycle and the app's foreground flag start anew.
        val process = ProcessLifecycleOwner.get()
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true,
            "mRegistry" to LifecycleRegistry(process)).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(process, value)
        }
        RTSApp.isInBackground = false
    }

    companion object {
        /**
         * Kotlin objects live on in the JVM across the app Robolectric makes for each test; their
         * Koin-injected fields take this test's app's instances, as in a new process.
         */
        fun freshObjects() {
            val koin = KoinContextHandler.get()
            inject(Localization, "userRepository", koin.get<UserRepository>())
            inject(JsonUtil, "moshi", koin.get<Moshi>())
        }

        private fun inject(obj: Any, property: String, value: Any) {
            val lazy = obj.javaClass.getDeclaredField("$property\$delegate").apply { isAccessible = true }.get(obj)
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, value)
        }

        /** Android creates the manifest's content providers when the app starts; Robolectric leaves that to the host. */
        @Suppress("UNCHECKED_CAST")
        fun installProviders() {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
        }
    }
}
