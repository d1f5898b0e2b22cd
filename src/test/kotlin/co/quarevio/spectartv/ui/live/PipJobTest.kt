/*
 * Drives the path from the channel list to the picture-in-picture player under Robolectric. A
 * logged-in main activity navigates to the channel list, and a tap on the second row of the first
 * page sends the PIP broadcast and starts the picture-in-picture player, which the test then
 * builds from the captured intent. The assertions check the rows against the repository's guide
 * for today, so that guide must have loaded before any row is read. Back moves the player into
 * picture-in-picture mode, and a second PIP broadcast leaves it finishing.
 */
package co.quarevio.spectartv.ui.live

import android.content.Intent
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.activities.PictureInPictureLivePlayerActivity
import co.quarevio.spectartv.ui.live.LiveSteps.playing
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PipJobTest : MiddayTest() {

    @Test
    fun theChannelListOpensAChannelInThePictureInPicturePlayerWhichBackMinimisesAndTheBroadcastCloses() {
        val activity = AppHost.loggedIn().get()
        // The list shows what is on air from today's guide, which login loads in the background.
        assertTrue(AppHost.settle { LiveSteps.repository().getEpgProgramToday() != null })
        // The side menu opens the channel list on other flavours; this one reaches it by the global action.
        activity.findNavController(R.id.fragment).navigate(HomeNavGraphDirections.toChannelListFragment())
        // The wait on tabCount keeps getTabAt from being read before all five category tabs exist.
        assertTrue(AppHost.settle { activity.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 5 })
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Svi", "Informativni", "Sport", "Film", "Radio"), (0 until 5).map { tabs.getTabAt(it)!!.text })
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        var all: RecyclerView? = null
        // ViewPager2 holds its pages in an inner RecyclerView, so page 0 is reached through
        // adapter position 0 and then its channel list. More than one child is needed because
        // child 1 is read next.
        assertTrue(AppHost.settle { all = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView?.findViewById(R.id.channelList); (all?.childCount ?: 0) > 1 })
        val sport = all!!.getChildAt(1)
        // The on-air programme is the entry on channel 102 whose start is at or before the test
        // clock and whose stop is after it.
        val onAir = LiveSteps.repository().getEpgProgramToday()!!.first { it.epgAttributes!!.channel == "102" && it.epgAttributes!!.stop!! > LiveSteps.epgTime() && it.epgAttributes!!.start!! <= LiveSteps.epgTime() }
        assertTrue(AppHost.texts(sport).contains(onAir.title))

        sport.performClick()
        // The click sends the PIP broadcast before it starts the player, and that broadcast is the
        // only one recorded so far.
        assertEquals(listOf(PictureInPictureLivePlayerActivity.PIP_BROADCAST), shadowOf(activity.application).broadcastIntents.map { it.action })
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(PictureInPictureLivePlayerActivity::class.java.name, started.component!!.className)
        assertEquals("102", started.getStringExtra("channelId"))
        assertEquals(onAir.epgAttributes!!.id, started.getStringExtra("programId"))

        // Robolectric records the started intent but does not launch it, so the intent is fed into
        // a fresh controller here.
        val pip = Robolectric.buildActivity(PictureInPictureLivePlayerActivity::class.java, started).setup().get()
        val tv = LiveSteps.liveTv(pip)
        assertTrue(tv.liveTvArgs.isFromPIP)
        assertTrue(AppHost.settle { playing(tv) == LiveSteps.live("102") })
        assertEquals(onAir.title, tv.requireView().findViewById<TextView>(R.id.videoInfoTitle).text)
        assertFalse(pip.isFinishing)

        // Back on this player enters picture-in-picture instead of finishing, so the activity
        // stays alive until the broadcast.
        pip.onBackPressed()
        assertTrue(pip.isInPictureInPictureMode)
        pip.sendBroadcast(Intent(PictureInPictureLivePlayerActivity.PIP_BROADCAST))
        // The 200 ms wait gives the receiver time to act on the broadcast before isFinishing is
        // checked.
        AppHost.settle(200)
        assertTrue(pip.isFinishing)
    }
}
