/*
 * Exercises the web onboarding page and its JavaScript bridge against the backend replacement.
 * Each test starts the backend, launches the app, waits for the onboarding destination and its
 * page, and then calls bridge methods directly, as the page's script would. Replies come back as
 * JavaScript evaluated on the same web view, and page() reads them through the Robolectric shadow.
 * A close message carrying login data leads to the VOD home, while a bare close leads back to
 * splash. Without rememberPassword, the next start shows onboarding again.
 */
package co.quarevio.spectartv.ui.onboarding

import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.StartSteps
import co.quarevio.spectartv.StartSteps.repo
import co.quarevio.spectartv.backend.BackendServer
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.widgets.RTSWebView
import co.quarevio.spectartv.utils.TokenHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {

    @Test
    fun theOnboardingPageLogsInThroughTheBridgeAndTheVodHomeFollows() {
        AppHost.backend()
        val activity = AppHost.launch().get()
        assertTrue(AppHost.awaitDestination(activity, "onBoardingFragment") && AppHost.awaitPage(activity))
        assertEquals("https://tv-service.example/onboarding/login", page(activity).lastLoadedUrl)
        val bridge = AppHost.bridge(activity)

        bridge.getConfig()
        // getConfig answers asynchronously, so the test waits for the setConfigIdentify call. Its
        // last argument is the user's UUID, and the config JSON inside it carries the session id.
        assertTrue(AppHost.settle { page(activity).lastEvaluatedJavascript.orEmpty().startsWith("window.DeviceInterfaceService.setConfigIdentify(") })
        val uuid = repo.getUserUUID()!!
        assertTrue(page(activity).lastEvaluatedJavascript.endsWith(", \"$uuid\")"))
        assertTrue(page(activity).lastEvaluatedJavascript.contains("\"session_id\":\"${repo.getUserConfigData().sessionId}\""))
        bridge.saveUserData("""{"username":"demo"}""")
        bridge.getUserData()
        // getUserData hands back what saveUserData stored, placed after the UUID in the same
        // evaluated call.
        assertTrue(AppHost.settle { page(activity).lastEvaluatedJavascript.orEmpty().endsWith(", \"$uuid\", {\"username\":\"demo\"})") })

        bridge.close(BackendServer.loginCloseJson(AppHost.USER, AppHost.PASSWORD, uuid))
        assertTrue(AppHost.awaitDestination(activity, "vodFragment"))
        val profile = repo.getUserProfileData()!!
        assertEquals("Ana", profile.firstName)
        // The access token is generated from the UUID joined with the profile's session token, so
        // a change in either breaks this equality.
        assertEquals(TokenHelper.generateAccessToken(uuid + profile.sessionToken), repo.getAccessToken())
        assertTrue(repo.isRememberPassword())
        // Login also starts loading today's guide in the background.
        assertTrue(AppHost.settle { !repo.getEpgProgramToday().isNullOrEmpty() })
    }

    @Test
    fun withoutRememberMeTheNextStartAsksAgainWhereClosingThePageGoesBack() {
        AppHost.backend()
        val first = AppHost.launch()
        assertTrue(AppHost.awaitDestination(first.get(), "onBoardingFragment") && AppHost.awaitPage(first.get()))
        AppHost.bridge(first.get()).getConfig()
        // Waits out the getConfig reply before the page is closed.
        AppHost.settle(3_000)
        // The UUID is passed as null here. The flag is flipped by replacing text in the JSON, so
        // the replace only matches the exact serialized form that loginCloseJson produces.
        AppHost.bridge(first.get()).close(BackendServer.loginCloseJson(AppHost.USER, AppHost.PASSWORD, null)
            .replace("\"rememberPassword\":true", "\"rememberPassword\":false"))
        assertTrue(AppHost.awaitDestination(first.get(), "vodFragment"))
        assertFalse(repo.isRememberPassword())

        val activity = StartSteps.relaunch(first).get()
        assertTrue(AppHost.awaitDestination(activity, "onBoardingFragment") && AppHost.awaitPage(activity))
        AppHost.bridge(activity).close("""{"type":"close"}""")
        // A close message with no login data returns to splash rather than moving on to the home
        // page.
        assertEquals("splashFragment", AppHost.destination(activity))
    }

    @Test
    fun facebookSignInHandsOverToTheFacebookSdk() {
        AppHost.backend()
        val activity = AppHost.launch().get()
        assertTrue(AppHost.awaitDestination(activity, "onBoardingFragment") && AppHost.awaitPage(activity))

        AppHost.bridge(activity).getFacebookAuthToken()
        AppHost.settle(500)

        // Asking for a Facebook token starts the Facebook SDK's activity for a result instead of
        // answering on the bridge.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", started.intent.component?.className)
    }

    /**
     * Finds the RTSWebView anywhere under the decor view and returns its shadow, which records the
     * last URL loaded and the last JavaScript evaluated.
     */
    private fun page(activity: MainActivity) =
        shadowOf(AppHost.find(activity.window.decorView) { it is RTSWebView } as RTSWebView)
}
