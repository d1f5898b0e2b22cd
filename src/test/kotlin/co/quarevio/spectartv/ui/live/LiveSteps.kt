package co.quarevio.spectartv.ui.live

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.ui.activities.MainActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import java.text.SimpleDateFormat
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Live TV runs on the clock: these tests run as on a device whose local time reads 12:xx (the
 * backend replacement lays its EPG out in the same zone), so today's EPG has programmes behind and
 * ahead whatever the hour of the run.
 */
abstract class MiddayTest : AppTest() {
    private val zone = TimeZone.getDefault()

    @Before
    fun midday() = TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)
}

/** What a person does and sees on the live TV screen (the EPG pager, the player) in the job tests. */
internal object LiveSteps {
    fun repository(): UserRepository = object : KoinComponent {}.get()

    /** Logged in, the side menu's live TV entry opened, the first channel playing. */
    fun openLiveTv(): Pair<MainActivity, LiveTvFragment> {
        val activity = AppHost.loggedIn().get()
        AppHost.openMenu(activity, "TV uživo")
        check(AppHost.awaitDestination(activity, "liveTvFragment"))
        val fragment = AppHost.currentFragment(activity) as LiveTvFragment
        check(AppHost.settle { playing(fragment) != null }) { "nothing plays" }
        shown(fragment)
        return activity to fragment
    }

    fun liveTv(activity: FragmentActivity): LiveTvFragment =
        (activity.supportFragmentManager.findFragmentById(if (activity is MainActivity) R.id.fragment else R.id.pipFragmentHolder)!!
            .childFragmentManager.primaryNavigationFragment as LiveTvFragment)

    fun playerView(fragment: LiveTvFragment): PlayerView = fragment.requireView().findViewById(R.id.playerView)

    fun player(fragment: LiveTvFragment) = playerView(fragment).player as SimpleExoPlayer?

    /** The stream ExoPlayer was prepared with: as far as playback goes here. */
    fun playing(fragment: LiveTvFragment): String? =
        player(fragment)?.currentMediaItem?.playbackProperties?.uri?.toString()

    fun live(channel: String) = "https://vod-service.example/stream/hls/live/$channel/index.m3u8?detected_delivery_method=hls"

    fun delayOf(url: String?): Double = Uri.parse(url).getQueryParameter("delay")!!.toDouble()

    /** An EPG time stamp [ms] from now, and the seconds gone since one. */
    fun epgTime(ms: Long = 0): String = SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis() + ms))

    fun secondsSince(epgTime: String) = (System.currentTimeMillis() - SimpleDateFormat("yyyyMMddHHmmss").parse(epgTime)!!.time) / 1000.0

    /** A programme row as a person reads it: title, and what its icon offers (none when it shows no icon). */
    data class Row(val position: Int, val title: String, val icon: String?)

    private fun programmeList(fragment: LiveTvFragment): RecyclerView? {
        val pager = fragment.view?.findViewById<ViewPager2>(R.id.programList) ?: return null
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem) ?: return null
        return page.itemView.findViewById(R.id.epgProgrammeList)
    }

    /** The row at [position] of the day page shown, scrolled into view. */
    fun row(fragment: LiveTvFragment, position: Int): View {
        val list = programmeList(fragment)!!
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Every row of the day page shown, once the page shows the selected channel's programmes. */
    fun rows(fragment: LiveTvFragment): List<Row> {
        val state = fragment.mViewModel.viewState
        val pager = fragment.view?.findViewById<ViewPager2>(R.id.programList) ?: return emptyList()
        val expected = state.viewPagerData?.getOrNull(pager.currentItem)?.programData
            ?.filter { it.epgAttributes?.channel == state.currentClickedChannel?.id }?.map { it.title }
        val count = programmeList(fragment)?.adapter?.itemCount ?: return emptyList()
        val rows = (0 until count).map { position ->
            val view = row(fragment, position)
            val icon = view.findViewById<ImageView>(R.id.programIcon)
            Row(position, view.findViewById<TextView>(R.id.programName).text.toString(), icon.contentDescription?.toString()?.takeIf { icon.drawable != null })
        }
        return if (rows.map { it.title } == expected) rows else emptyList()
    }

    /** Waits until the page shows the selected channel's programmes. */
    fun shown(fragment: LiveTvFragment): List<Row> {
        var rows = emptyList<Row>()
        check(AppHost.settle { rows = rows(fragment); rows.isNotEmpty() }) { "no programmes shown" }
        return rows
    }

    /** Taps the icon of the row whose icon offers [label] (catch-up, reminder, live...), the last such row if [last]. */
    fun tapIcon(fragment: LiveTvFragment, label: Int, last: Boolean = false): Row {
        val text = fragment.getString(label)
        val rows = shown(fragment)
        val matches = rows.filter { it.icon == text }
        check(matches.isNotEmpty()) { "no row with $text in $rows" }
        val row = if (last) matches.last() else matches.first()
        row(fragment, row.position).findViewById<View>(R.id.programIcon).performClick()
        return row
    }

    /** The channels the strip lists, in order. */
    fun channels(fragment: LiveTvFragment): List<String?> = fragment.mViewModel.viewState.channelData.orEmpty().map { it.title }

    /** The channel's tile in the strip, scrolled into view. */
    fun channel(fragment: LiveTvFragment, name: String): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.channelList)
        list.scrollToPosition(channels(fragment).indexOf(name))
        AppHost.settle(200)
        return checkNotNull(AppHost.find(list) { it.contentDescription == name }) { name }
    }

    /** The server's reminders and watchlist for the user, read through the app's own client. */
    fun serverReminders(): String = runBlocking { (repository().reminderList() as ApiResult.Success).data.body()!!.string() }

    fun serverWatchlist(): List<String?> = runBlocking {
        (repository().userContentList() as ApiResult.Success).data.body()!!.filter { it.offset == null }.map { it.epgProgramId }
    }
}
