/*
 * Opens the packages menu entry for a logged-in user and checks the subscription web page and its
 * JavaScript bridge. The loaded URL is read from the RTSWebView shadow and the title from the
 * toolbar. The bridge's getConfig and getUserData are each answered by JavaScript evaluated into
 * the page, which ends with the stored device UUID. Calling close returns to the VOD home.
 */
package co.quarevio.spectartv.ui.subscription

import android.widget.TextView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.StartSteps
import co.quarevio.spectartv.StartSteps.repo
import co.quarevio.spectartv.ui.widgets.RTSWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PackagesTest : AppTest() {

    @Test
    fun thePackagesEntryOpensTheSubscriptionPageWhoseBridgeAnswersAndCloses() {
        val activity = AppHost.loggedIn().get()
        AppHost.openMenu(activity, "Paketi")
        assertTrue(AppHost.awaitDestination(activity, "subscriptionFragment"))
        val page = shadowOf(AppHost.find(activity.window.decorView) { it is RTSWebView } as RTSWebView)
        // The page loads asynchronously, so the URL is polled before it is compared.
        assertTrue(AppHost.settle { page.lastLoadedUrl != null })
        assertEquals("https://svod.example/onboarding/package/overview?in_app=true", page.lastLoadedUrl)
        assertEquals("Paketi", activity.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        val bridge = AppHost.bridge(activity)
        val uuid = repo.getUserUUID()

        bridge.getConfig()
        // Only the call's prefix and its ending are checked; the JSON config object between them
        // is not compared.
        assertTrue(AppHost.settle { page.lastEvaluatedJavascript.orEmpty().startsWith("window.DeviceInterfaceService.setConfigIdentify({") })
        assertTrue(page.lastEvaluatedJavascript.endsWith(", \"$uuid\")"))
        // The page gets what the login page handed over at login.
        bridge.getUserData()
        assertTrue(AppHost.settle { page.lastEvaluatedJavascript.orEmpty().startsWith("window.DeviceInterfaceService.setUserData({") })
        assertTrue(page.lastEvaluatedJavascript.endsWith(", \"$uuid\", ${repo.getSubscriptionUserData()})"))
        // The stored data is the login hand-over JSON, whose type field is Login.
        assertTrue(repo.getSubscriptionUserData()!!.contains("\"type\":\"Login\""))

        bridge.close("""{"type":"close"}""")
        // Checked right away, without settle, so close has to switch screens before it returns.
        assertEquals("vodFragment", AppHost.destination(activity))
    }
}
