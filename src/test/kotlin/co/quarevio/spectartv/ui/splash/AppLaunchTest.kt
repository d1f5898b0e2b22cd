package co.quarevio.spectartv.ui.splash

import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.RTSApp
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AppLaunchTest : AppTest() {

    @Test
    fun launcherActivityStartsOnTheSplashScreenThroughTheApp() {
        AppHost.backend()
        assertTrue(RuntimeEnvironment.getApplication() is RTSApp)
        val activity = AppHost.launch().get()

        assertEquals("splashFragment", AppHost.destination(activity))
        assertNotNull(activity.findViewById(R.id.appIcon))
        assertNotNull(activity.findViewById<RTSProgressBar>(R.id.progressBar))
    }
}
