package co.quarevio.spectartv.utils

import android.widget.ImageButton
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.R
import co.quarevio.spectartv.backend.BackendServer
import co.quarevio.spectartv.data.model.UserConfigData
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.live.MiddayTest
import co.quarevio.spectartv.utils.LoggerUtil.LOG
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

/** Live TV's watch logs run on the clock, so this runs at midday like the live TV jobs. */
class RemoteLogTest : MiddayTest() {

    /** What the server's log ingest got of this kind ("log" or "watch"): each entry's body. */
    private fun received(kind: String): List<JsonObject> =
        BackendServer.received(kind).map { JsonParser.parseString(it).asJsonObject.getAsJsonObject("body") }

    /**
     * Throws if an entry has no message, so every recorded body of that kind must carry one.
     */
    private fun messages(kind: String) = received(kind).map { it.get("message").asString }

    @Test
    fun appSendsItsLogsAndTheLiveWatchActivityToTheLogUrl() {
        // Opening TV uživo starts live playback, whose PLAY must reach the watch log within 15 s.
        val activity = AppHost.loggedIn().get()
        AppHost.openMenu(activity, "TV uživo")
        assertTrue(AppHost.settle(15_000) { messages("watch") == listOf("PLAY") })
        val play = received("watch").single()
        assertEquals(listOf("live", "Prvi program", "hls", "watching_activity_log"),
            listOf("content_kind", "value_str", "delivery_method", "target_index").map { play.get(it).asString })
        // containsAll lets other log messages through; only these three must be present.
        assertTrue(messages("log").containsAll(listOf("Screen view: Home", "Screen view: Menu", "STATE_LIVE")))

        activity.findViewById<PlayerView>(R.id.playerView).findViewById<ImageButton>(R.id.exo_pause).performClick()
        // Pausing adds two entries, WATCHING with its interval and PAUSE, for three in all.
        assertTrue(AppHost.settle { received("watch").size == 3 })
        val byMessage = received("watch").associateBy { it.get("message").asString }
        assertEquals(setOf("PLAY", "WATCHING", "PAUSE"), byMessage.keys)
        assertTrue(byMessage.getValue("WATCHING").has("interval_duration"))
        // After the pause the content kind is catchup, while PLAY carried live.
        assertEquals("catchup", byMessage.getValue("PAUSE").get("content_kind").asString)
    }

    @Test
    fun logsGoOutAtOrAboveTheConfiguredLevelAndWatchLogsOnlyWhenEnabled() {
        AppHost.backend()
        val repository = get<UserRepository>()
        // A null level is written as unquoted JSON null and any other level as a quoted string:
        // config("4", "1") gives "log_level":"4".
        fun config(level: String?, watching: String) = repository.storeUserConfig(
            """{"log_url":"https://vod-service.example/ingest/log","log_level":${level?.let { "\"$it\"" }},"watching_activity_log_enable":"$watching"}"""
                .fromJson<UserConfigData>()!!)
        val logger = LoggerUtil()
        // Logs each of the five levels as the tag plus the level; the expected set shows the
        // levels as 1 to 5, from TRACE to ERROR.
        fun logAll(tag: String) = listOf(LOG.TRACE, LOG.DEBUG, LOG.INFO, LOG.WARNING, LOG.ERROR).forEach { logger.log(it, "$tag $it") }

        // Level 4 lets through only WARNING and ERROR, giving warning 4 and warning 5.
        config("4", "1")
        logAll("warning")
        logger.logWatchActivity(LoggerUtil.WatchedLogs.PLAY) // watch logs go at INFO: held back
        config(null, "0")
        // With no level set, all five messages are sent.
        logAll("unset")
        logger.logWatchActivity(LoggerUtil.WatchedLogs.PAUSE) // not enabled
        config("3", "1")
        // Level 3 with watch logs enabled lets the INFO-level STOP through.
        logger.logWatchActivity(LoggerUtil.WatchedLogs.STOP)

        // Two warning messages plus five unset messages make 7 log entries; STOP is the only watch
        // entry.
        assertTrue(AppHost.settle { received("log").size == 7 && received("watch").size == 1 })
        // Half a second more gives any late sends time to show up in the comparisons below.
        AppHost.settle(500)
        assertEquals(setOf("warning 4", "warning 5", "unset 1", "unset 2", "unset 3", "unset 4", "unset 5"), messages("log").toSet())
        assertEquals(listOf("STOP"), messages("watch"))
    }
}
