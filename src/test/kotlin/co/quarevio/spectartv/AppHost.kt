package co.quarevio.spectartv

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.backend.BackendServer
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.menu.RTSMenuDrawer
import co.quarevio.spectartv.ui.widgets.RTSJavascriptInterface
import co.quarevio.spectartv.ui.widgets.RTSWebView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's side of a run, shared by the job tests and the start launcher: it starts the backend
 * replacement, launches the app's launcher activity as Android does, lets the main looper run while
 * network calls finish on their threads (Robolectric's clock moves with real time), and does what a
 * person or a web page does (the onboarding page's JS bridge calls).
 */
object AppHost {
    const val USER = "demo"
    const val PASSWORD = "demo1234"
    const val PIN = "1234"

    /** The backend replacement, back at its seed. */
    fun backend() {
        BackendServer.ensureStarted()
        BackendServer.reset()
    }

    fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /** Runs the main looper, moving its clock with real time, until [until] holds or [timeoutMs] passes. */
    fun settle(timeoutMs: Long = 10_000, until: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50))
            if (until()) return true
            Thread.sleep(50)
        }
        looper.idle()
        return until()
    }

    /** The current navigation destination's id name, e.g. "vodFragment". */
    fun destination(activity: MainActivity): String? =
        activity.findNavController(R.id.fragment).currentDestination?.id?.let { activity.resources.getResourceEntryName(it) }

    fun awaitDestination(activity: MainActivity, name: String, timeoutMs: Long = 20_000): Boolean =
        settle(timeoutMs) { destination(activity) == name }

    fun currentFragment(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.fragment)?.childFragmentManager?.primaryNavigationFragment

    /** The JS bridge object the current screen's web page talks to. */
    fun bridge(activity: MainActivity): RTSJavascriptInterface {
        val webView = find(activity.window.decorView) { it is RTSWebView } as RTSWebView
        return shadowOf(webView).getJavascriptInterface("androidJsInterface") as RTSJavascriptInterface
    }

    /** Waits for the current screen's web page and its bridge: the screen binds them only after its online check. */
    fun awaitPage(activity: MainActivity): Boolean = settle(20_000) {
        val page = find(activity.window.decorView) { it is RTSWebView }
        page != null && shadowOf(page as RTSWebView).getJavascriptInterface("androidJsInterface") != null
    }

    /**
     * Logs in as the onboarding page does: it asks the app for its config (identify), the user signs
     * in on the page (the backend's login), and the page closes with a "Login" payload.
     */
    fun login(activity: MainActivity) {
        check(awaitDestination(activity, "onBoardingFragment") && awaitPage(activity)) {
            "no onboarding page: ${destination(activity)}"
        }
        bridge(activity).getConfig()
        settle(3_000)
        bridge(activity).close(BackendServer.loginCloseJson(USER, PASSWORD, null))
        check(awaitDestination(activity, "vodFragment")) { "no VOD home after login: ${destination(activity)}" }
    }

    /** The app started from a fresh install, logged in, on its VOD home. */
    fun loggedIn(): ActivityController<MainActivity> {
        backend()
        val controller = launch()
        login(controller.get())
        return controller
    }

    /** Opens the side menu and taps the entry with this title, as a person does. */
    fun openMenu(activity: MainActivity, title: String) {
        activity.findViewById<RTSMenuDrawer>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        settle(500)
        val list = activity.findViewById<RecyclerView>(R.id.sideMenuList)
        val entry: (View) -> Boolean = { it is TextView && it.text.toString() == title }
        // The menu's entries come from the backend after login, as a person sees them arrive.
        settle { find(list, entry) != null }
        val row = checkNotNull(find(list, entry)) {
            "no side-menu entry $title in ${texts(list)}"
        }
        generateSequence(row) { it.parent as? View }.first { it.parent === list }.performClick()
        settle(1_000)
    }

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The texts a person sees: visible TextViews, in layout order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }
}
