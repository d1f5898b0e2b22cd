package co.quarevio.spectartv

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import androidx.core.view.GravityCompat
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.getSideMenuRoute
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.menu.RTSMenuDrawer
import java.io.File
import java.net.URL
import java.util.logging.Level
import java.util.logging.Logger
import org.junit.Test
import org.koin.core.get
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start (README, "Start"): the host's launch of the app, not a test; it asserts nothing.
 * It starts the backend replacement, lets Robolectric create RTSApp from the manifest, launches
 * MainActivity, runs the main looper until the screen settles, prints the texts the screen shows
 * and saves a screenshot of it under target/start/. System properties (passed on by Maven):
 * -Dlogin logs in through the onboarding page's JS bridge and starts the app again; -Dmenu=a,b,...
 * does that too, opens the side menu and then these entries in turn, each by its title or the name
 * of its route (vod, music, tv, livetv, reminders, packages, settings, logout), printing and saving
 * each screen reached.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTest() {
    private val httpLog = Logger.getLogger("okhttp3.OkHttpClient").apply { level = Level.WARNING }
    private val out = File("target/start").apply { deleteRecursively(); mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        AppHost.backend()
        var app = AppHost.launch()
        AppHost.settle(20_000) { AppHost.destination(app.get()) != "splashFragment" }
        show(app.get(), "start")
        val menu = System.getProperty("menu").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        if (System.getProperty("login") == null && menu.isEmpty()) return
        AppHost.awaitPage(app.get())
        AppHost.login(app.get())
        show(app.get(), "login")
        // Started again, the splash screen takes a logged-in user to the VOD home.
        app.pause().stop().destroy()
        app = AppHost.launch()
        val activity = app.get()
        AppHost.settle(20_000) { AppHost.destination(activity) != "splashFragment" }
        show(activity, "restart")
        if (menu.isNotEmpty()) {
            activity.findViewById<RTSMenuDrawer>(R.id.drawerLayout).openDrawer(GravityCompat.START)
            show(activity, "side menu")
        }
        for (name in menu) {
            val entry = entry(name)
            if (entry == null) {
                println("no side-menu entry \"$name\"; entries: ${get<UserRepository>().userSideMenu?.map { it.title }}")
                continue
            }
            AppHost.openMenu(activity, entry.title.orEmpty())
            show(activity, name)
        }
    }

    /** The side-menu entry with this title or route name, ignoring case and blanks. */
    private fun entry(name: String): UserSideMenu? {
        fun key(s: String?) = s.orEmpty().lowercase().filter { !it.isWhitespace() }
        val entries = get<UserRepository>().userSideMenu.orEmpty()
        return entries.firstOrNull { key(it.title) == key(name) } ?: entries.firstOrNull {
            val uri = it.uriid.orEmpty()
            key(uri.substringAfter("://").substringBefore('?')) == key(name) ||
                key(uri.getSideMenuRoute()?.javaClass?.simpleName) == key(name)
        }
    }

    /**
     * Runs the looper until texts and pixels stop changing, then prints the texts and saves a PNG
     * (with a dialog that shows drawn over the screen). Robolectric's WebView loads and draws no page,
     * so for a web page its address and the texts the backend serves there are printed.
     */
    private fun show(activity: MainActivity, name: String) {
        var last = ""
        var since = System.currentTimeMillis()
        AppHost.settle(20_000) {
            val now = AppHost.texts(activity.window.decorView).toString() + pixels(draw(activity.window.decorView))
            if (now != last) { last = now; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 1_500
        }
        val screen = draw(activity.window.decorView)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        dialog?.window?.decorView?.let {
            val canvas = Canvas(screen)
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File(out, "%02d-%s.png".format(++shots, name.lowercase().replace(Regex("\\W+"), "-")))
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name: ${AppHost.destination(activity)} (${file.path})")
        AppHost.texts(activity.window.decorView).forEach { println("   $it") }
        (AppHost.find(activity.window.decorView) { it is WebView && it.isShown } as WebView?)?.let { web ->
            val url = shadowOf(web).lastLoadedUrl ?: return@let
            println("   [web page $url]")
            pageTexts(URL(url).readText()).forEach { println("   [web] $it") }
        }
        dialog?.let { AppHost.texts(it.window!!.decorView).forEach { println("   [dialog] $it") } }
    }

    /** A page's visible texts: its text and its fields' placeholders, without head and scripts. */
    private fun pageTexts(html: String): List<String> =
        html.replace(Regex("(?s)<head>.*?</head>|<script.*?</script>"), "")
            .replace(Regex("<input[^>]*placeholder=\"([^\"]*)\"[^>]*>"), "\n$1\n")
            .replace(Regex("<[^>]*>"), "\n").lines().map { it.trim() }.filter { it.isNotEmpty() }

    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.contentHashCode()

    private fun draw(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
