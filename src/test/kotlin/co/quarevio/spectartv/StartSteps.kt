package co.quarevio.spectartv

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.findNavController
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.activities.MainActivity
import java.io.File
import java.net.InetAddress
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Steps the start-up, login, menu and deep-link tests share. */
object StartSteps : KoinComponent {
    val repo: UserRepository get() = get()

    /** The app closed and started again from its launcher (or [intent]), as a person reopens it. */
    fun relaunch(previous: ActivityController<MainActivity>, intent: Intent? = null): ActivityController<MainActivity> {
        previous.pause().stop().destroy()
        return AppHost.launch(intent)
    }

    /** The intent a push notification opens: the splash screen with these arguments. */
    fun splashIntent(args: Bundle): Intent =
        NavDeepLinkBuilder(RuntimeEnvironment.getApplication()).setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.root_nav_graph).setDestination(R.id.splashFragment).setArguments(args)
            .createTaskStackBuilder().intents[0]

    /** The current screen's navigation arguments. */
    fun args(activity: MainActivity): Bundle =
        activity.findNavController(R.id.fragment).currentBackStackEntry?.arguments ?: Bundle()

    /**
     * Runs [block] with the device offline: the app's online check resolves google.com, so its line
     * leaves the build's hosts file (the run resolves names through it without caching) and comes
     * back afterwards.
     */
    fun offline(block: () -> Unit) {
        val hosts = File(System.getProperty("jdk.net.hosts.file"))
        val text = hosts.readText()
        hosts.writeText(text.lines().filterNot { it.endsWith(" google.com") }.joinToString("\n"))
        try {
            block()
        } finally {
            hosts.writeText(text)
        }
    }

    fun online(): Boolean = try { InetAddress.getByName("google.com"); true } catch (e: Exception) { false }
}
