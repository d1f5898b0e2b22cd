/*
 * Checks EPG time helpers: parsing stamps, durations in seconds, time text, live and catch-up
 * windows against the current clock, and finding today's EPG dump on UserRepository. Stamps
 * relative to now come from epgTime, so results do not depend on the date the test runs.
 */
package co.quarevio.spectartv.extensions

import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.data.model.EpgDailyItem
import co.quarevio.spectartv.data.repository.UserRepository
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.stopKoin
import org.koin.core.get

class EpgTimeTest : AppTest() {

    /** EPG time stamp ("yyyyMMddHHmmss") the given number of hours from now. */
    private fun epgTime(hoursFromNow: Int): String =
        Calendar.getInstance().apply { add(Calendar.HOUR, hoursFromNow) }.getDateFormat(DEFAULT_FORMAT_SHORT)

    @Test
    fun todaysEpgDumpIsFoundByTheDateId() {
        // Koin is stopped even if the assertion throws.
        try {
            val repository: UserRepository = get()
            // Yesterday's entry uses the same "dd-MM-yyyy" form as getToday, so only the second
            // entry matches today and "epg/today" is returned.
            val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }.getDateFormat("dd-MM-yyyy")
            repository.epgDump = listOf(EpgDailyItem(yesterday, "epg/yesterday"), EpgDailyItem(getToday(), "epg/today"))

            assertEquals("epg/today", repository.getTodayEpgId())
        } finally {
            stopKoin()
        }
    }

    @Test
    fun programmeLengthAndPlayPositionAreCountedInSeconds() {
        // 20:00:00 to 21:00:00 is 3600 s. An end time that does not parse gives null instead.
        assertEquals(3600L, getSecondsBetweenDates("20240301200000", "20240301210000"))
        assertNull(getSecondsBetweenDates("20240301200000", "not a date"))
        // About two hours ago is 7200 s. The 2-second tolerance allows for time passing while the
        // stamp is built and compared.
        assertEquals(7200.0, getSecondsBetweenDateAndNow(epgTime(-2))!!.toDouble(), 2.0)

        // The progress bar shows the seconds as time; the clock shows start + position.
        assertEquals("01:02:05", 3725.getDurationTime())
        // The same 3725 s without the hour part.
        assertEquals("02:05", 3725.getDisplayTimeFromSecondsWithoutHour())
        // 20:00 plus 900 s gives 20:15, and a null start gives "00:00".
        assertEquals("20:15", getTimeForVideoDelay("20240301200000", 900))
        assertEquals("00:00", getTimeForVideoDelay(null, 900))
        // 1 h 30 min 15 s is 90 min and 15 s, shown as 91. A zero duration gives empty text.
        assertEquals("91 min", "01:30:15".getDurationInMinutes())
        assertEquals("", "00:00:00".getDurationInMinutes())
    }

    @Test
    fun liveAndCatchupWindowsFollowTheClock() {
        // A programme from an hour ago to an hour ahead is live, and one wholly in the future is
        // not.
        assertTrue(isNow(epgTime(-1), epgTime(1)))
        assertFalse(isNow(epgTime(1), epgTime(2)))
        // A time that does not parse is neither now, past nor upcoming, instead of a crash.
        assertFalse(isNow("soon", epgTime(1)))
        assertFalse("soon".isBefore())
        assertFalse("soon".isAfter())

        // With no limit, 100 hours old is too old and 10 hours is not; with a limit of 5, 10 hours
        // is too old.
        assertTrue(epgTime(-100).isCatchupOldMoreThenAllowed(null))
        assertFalse(epgTime(-10).isCatchupOldMoreThenAllowed(null))
        assertTrue(epgTime(-10).isCatchupOldMoreThenAllowed(5))

        // Going back 24 hours plus the current hour of day lands early yesterday. For example, at
        // 14:30 it goes back 38 h to 00:30 yesterday, one day old, while a future stamp gives
        // null.
        assertEquals(1, epgTime(-24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).getDayOld())
        assertNull(epgTime(1).getDayOld())
    }
}
