/*
 * Checks a cold start of MainActivity after a logged-in session has ended: the app runs as RTSApp,
 * opens on the splash with its icon and progress bar, and reaches the VOD home once resumed.
 */
package co.quarevio.spectartv.ui.splash

import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.RTSApp
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class AppLaunchTest : AppTest() {

    @Test
    fun launcherActivityStartsOnTheSplashScreenThroughTheApp() {
        // A returning user: the splash screen stays while it loads what the app needs.
        AppHost.loggedIn().pause().stop().destroy()
        assertTrue(RuntimeEnvironment.getApplication() is RTSApp)

        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        val activity = controller.get()

        // Read after create and start but before resume, so the splash has to be the destination
        // the activity starts on.
        assertEquals("splashFragment", AppHost.destination(activity))
        assertNotNull(activity.findViewById(R.id.appIcon))
        assertNotNull(activity.findViewById<RTSProgressBar>(R.id.progressBar))
        controller.resume().visible()
        assertTrue(AppHost.awaitDestination(activity, "vodFragment"))
    }
}
