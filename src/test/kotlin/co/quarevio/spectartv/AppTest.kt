package co.quarevio.spectartv

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A test of the app as Android starts it: Robolectric creates RTSApp from the manifest for each
 * test, and RTSApp starts Koin with the app's modules; Koin is global, so it is stopped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest : KoinComponent {

    @Before
    fun startProviders() {
        installProviders()
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    companion object {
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
