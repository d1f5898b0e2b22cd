/*
 * Converts between the app's date-time strings, second counts and `Calendar` values, and formats
 * them for display. Most parsing goes through `getCalendar` and most formatting through
 * `Calendar.getDateFormat`; both build a new `SimpleDateFormat` with the default locale on each
 * call. Compact `yyyyMMddHHmmss` stamps are compared against the device clock to give delays,
 * progress, age and now/before/after checks. Reminder strings use the dashed `yyyy-MM-dd HH:mm:ss`
 * form, with the compact form tried as a fallback. A value that cannot be parsed comes back as
 * null, an empty string or a fixed default rather than as a thrown exception.
 */
package co.quarevio.spectartv.extensions

import co.quarevio.spectartv.utils.Localization
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

const val VIDEO_DATE_FORMAT = "HH:mm"
const val VIDEO_DATE_FORMAT_WITH_SECONDS = "HH:mm:ss"
const val DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss"
const val DEFAULT_FORMAT_SHORT = "yyyyMMddHHmmss"

/**
 * The receiver is the pattern itself, so "HH:mm".getCurrentTimeForFormat() formats the current
 * local time.
 */
fun String.getCurrentTimeForFormat(): String {
    return Calendar.getInstance().getDateFormat(this)
}

fun getCurrentTimezone(): String {
    return TimeZone.getDefault().displayName
}

/**
 * The JvmName keeps this getter from compiling to the same JVM method name as the
 * getCurrentTimezone() function above.
 */
val currentTimezone: String @JvmName("currentTimezoneValue") get() = getCurrentTimezone()

/**
 * Reads the last three colon-separated numbers as hours, minutes and seconds, and rounds any
 * nonzero seconds up to one extra minute. For example, "01:20:15" gives 1 + 20 + 60 = "81 min".
 * Fewer than three parts, or a zero total, gives "". Non-numeric parts throw NumberFormatException
 * from toInt.
 */
fun String.getDurationInMinutes(): String {
    if (this == "") return ""

    return run {
        val timeList = split(":").map { it.toInt() }
        var durationMin = 0

        if (timeList.size >= 3) {
            // check seconds
            durationMin =
                if (timeList[timeList.size - 1] > 0) durationMin + 1 else durationMin
            // check minutes
            durationMin =
                if (timeList[timeList.size - 2] > 0) durationMin + timeList[timeList.size - 2] else durationMin
            // check hours
            durationMin =
                if (timeList[timeList.size - 3] > 0) durationMin + (timeList[timeList.size - 3] * 60) else durationMin
        }
        return@run if (durationMin == 0) "" else "$durationMin min"
    }
}

/**
 * Returns whole minutes from an "HH:mm" prefix, so "02:15" gives 135. Any third part is ignored,
 * and fewer than two parts throws an index exception.
 */
fun String.getDurationFromDisplayTime(): Int {
    val splittedDisplayTime = split(":")
    return run {
        var duration = 0
        // hours
        if (splittedDisplayTime[0] != "00") {
            duration = splittedDisplayTime[0].toInt() * 60
        }
        // minutes
        if (splittedDisplayTime[1] != "00") {
            duration += splittedDisplayTime[1].toInt()
        }

        return@run duration
    }
}

/**
 * Returns total seconds. Strings shorter than six characters are treated as "mm:ss" and get an
 * hours part added, so "05:30" becomes "00:05:30", which gives 330.
 */
fun String.getDurationFromDisplayTimeSeconds(): Int? {
    if (this.isEmpty()) return null
    val displayTime =
        if (this.length < 6) "00:$this" else this
    val splittedDisplayTime = displayTime.split(":")
    return run {
        var duration = 0
        // hours
        if (splittedDisplayTime[0] != "00") {
            duration = splittedDisplayTime[0].toInt() * 60 * 60
        }
        // minutes
        if (splittedDisplayTime[1] != "00") {
            duration += splittedDisplayTime[1].toInt() * 60
        }
        // seconds
        if (splittedDisplayTime[2] != "00") {
            duration += splittedDisplayTime[2].toInt()
        }

        return@run duration
    }
}

/**
 * Drops a leading "00" hours part and then a single leading zero. For example, "00:03:45" becomes
 * "3:45" and "01:02:03" becomes "1:02:03".
 */
fun String.getAudioDurationFormat(): String {
    if (this.isEmpty()) return "00:00"
    return run {
        val splittedDuration = split(":")
        var formattedDuration = ""
        splittedDuration.forEachIndexed { index, s ->
            if (index == 0 && s == "00") {
                return@forEachIndexed
            } else {
                formattedDuration += s
                if (index != splittedDuration.size - 1) formattedDuration += ":"
            }
        }
        if (formattedDuration.first().toString() == "0") {
            // remove first char(0) from string
            formattedDuration = formattedDuration.substring(1, formattedDuration.length)
        }

        return@run formattedDuration
    }
}


/**
 * Seconds from the compact stamp until now. The value is positive for past stamps, negative for
 * future ones, and null if parsing fails.
 */
fun String.getTimestampDelay(): Long? {
    val nowOnTVSeconds = Calendar.getInstance().timeInMillis / 1000
    val calendar = this.getCalendar(DEFAULT_FORMAT_SHORT)
    return calendar?.let {
        val timeSeconds = it.timeInMillis / 1000
        nowOnTVSeconds - timeSeconds
    }
}

/**
 * The callback runs only when both stamps parse. It receives the programme length and the seconds
 * elapsed since start, and neither value is clamped. For example, a start one hour ago and an end
 * 30 minutes from now give (5400, 3600).
 */
fun getProgressFromEpgTime(
    start: String?,
    end: String?,
    progressCallback: (maxValue: Long, progressValue: Long) -> Unit
) {
    val nowOnTVSeconds = Calendar.getInstance().timeInMillis / 1000
    val startCalendar = start?.getCalendar(DEFAULT_FORMAT_SHORT)
    val endCalendar = end?.getCalendar(DEFAULT_FORMAT_SHORT)

    val startTimeSeconds = startCalendar?.let {
        it.timeInMillis / 1000
    }
    val endTimeSeconds = endCalendar?.let {
        it.timeInMillis / 1000
    }

    if (startTimeSeconds != null && endTimeSeconds != null) {
        val delta = endTimeSeconds - startTimeSeconds
        val timePast = nowOnTVSeconds - startTimeSeconds
        progressCallback(delta, timePast)
    }
}

/**
 * Re-formats a dashed timestamp as "dd.MM.yyyy HH:mm", or returns null if it does not parse.
 */
fun String.getDateFormat(): String? {
    val calendar = this.getCalendar(DEFAULT_FORMAT)
    return calendar?.getDateFormat("dd.MM.yyyy HH:mm")
}

/**
 * Each side is parsed in the dashed form first and then in the compact form. A side that fails
 * both appears as the text "null" in the returned string, because string templates print null that
 * way.
 */
fun getReminderFromToFormat(from: String?, to: String?): String {
    var fromDate = from?.getCalendar(DEFAULT_FORMAT)
    var toDate = to?.getCalendar(DEFAULT_FORMAT)

    if (fromDate == null) {
        fromDate = from?.getCalendar(DEFAULT_FORMAT_SHORT)
    }

    if (toDate == null) {
        toDate = to?.getCalendar(DEFAULT_FORMAT_SHORT)
    }

    return "${fromDate?.getDateFormat(VIDEO_DATE_FORMAT)} - ${
        toDate?.getDateFormat(
            VIDEO_DATE_FORMAT
        )
    } | ${fromDate?.getDateFormat("dd.MM.yy")}"
}

/**
 * Same parsing as getReminderFromToFormat but without the date suffix. It returns null only when
 * an input is null.
 */
fun getReminderFromToShortFormat(from: String?, to: String?): String? {
    if (from == null || to == null) return null

    var fromDate = from.getCalendar(DEFAULT_FORMAT)
    var toDate = to.getCalendar(DEFAULT_FORMAT)

    if (fromDate == null) {
        fromDate = from.getCalendar(DEFAULT_FORMAT_SHORT)
    }

    if (toDate == null) {
        toDate = to.getCalendar(DEFAULT_FORMAT_SHORT)
    }
    return "${fromDate?.getDateFormat(VIDEO_DATE_FORMAT)} - ${
        toDate?.getDateFormat(
            VIDEO_DATE_FORMAT
        )
    }"
}

fun String.getReminderFormatDate(): String {
    val calendar = this.getCalendar(DEFAULT_FORMAT) ?: return ""
    return calendar.getDateFormat("HH:mm | dd.MM.yyyy.")
}

fun String.formatToDayAndDate(): String {
    return this.getCalendar("dd-MM-yyyy")?.let {
        "${it.getDayOfWeekString()?.uppercase(Locale.getDefault())}, ${it.getDateFormat("dd.MM.")}"
    } ?: ""
}

fun String.formatToTime(): String {
    return this.getCalendar(DEFAULT_FORMAT_SHORT)?.let {
        it.getDateFormat(VIDEO_DATE_FORMAT)
    } ?: ""
}

/**
 * Adds the given minutes to now when the value is positive, and 60 minutes otherwise. For example,
 * 30 gives now plus 30 minutes, and null or 0 gives now plus one hour.
 */
fun getCurrentTimeWith1hOffset(restrictionsResetTimerValue: Int?): String {
    var timerValue = 60
    if ((restrictionsResetTimerValue ?: 0) > 0) timerValue =
        restrictionsResetTimerValue ?: timerValue
    val cal = Calendar.getInstance()
    cal.add(Calendar.MINUTE, timerValue)
    return cal.getDateFormat(DEFAULT_FORMAT)
}

/**
 * Returns true when the dashed timestamp is already past. A null or unparsable input also counts
 * as true.
 */
fun String?.isTimeAfter(): Boolean {
    if (this == null) {
        return true
    }
    val series = this.getCalendar(DEFAULT_FORMAT)
    var date: Date? = null
    if (series != null) {
        date = series.time
    }
    return date == null || (Calendar.getInstance().time).compareTo(date) > 0
}

fun String.getVideoTime(): String? {
    val calendar = this.getCalendar(DEFAULT_FORMAT_SHORT)
    return calendar?.getDateFormat(VIDEO_DATE_FORMAT)
}

/**
 * Each time is truncated to whole seconds before subtracting. The result is negative when stop
 * precedes start, and null if either stamp fails to parse.
 */
fun getSecondsBetweenDates(start: String?, stop: String?): Long? {
    val startCalendar = start?.getCalendar(DEFAULT_FORMAT_SHORT)
    val startTime = startCalendar?.time

    val stopCalendar = stop?.getCalendar(DEFAULT_FORMAT_SHORT)
    val stopTime = stopCalendar?.time

    if (startTime != null && stopTime != null) {
        var secondsBetween = stopTime.time / 1000 - startTime.time / 1000
        return secondsBetween
    }
    return null
}

fun getSecondsBetweenDateAndNow(start: String?): Long? {
    val startCalendar = start?.getCalendar(DEFAULT_FORMAT_SHORT)
    val startTime = startCalendar?.time

    val stopTime = Calendar.getInstance().time

    if (startTime != null) {
        var secondsBetween = stopTime.time / 1000 - startTime.time / 1000
        return secondsBetween
    }
    return null
}

/**
 * Splits a second count into zero-padded h:m:s, so 3725 gives "01:02:05". Hours are not wrapped at
 * 24.
 */
fun getOffsetFromRangeInSec(value: Int): String {
    return String.format(
        "%02d:%02d:%02d",
        value / 3600,
        (value % 3600) / 60,
        (value % 60)
    )
}

fun Int.getDurationTime(): String = getOffsetFromRangeInSec(this)

/**
 * Hours are discarded, so 3725 gives "02:05".
 */
fun Int.getDisplayTimeFromSecondsWithoutHour(): String {
    return String.format(
        "%02d:%02d",
        (this % 3600) / 60,
        (this % 60)
    )
}

/**
 * Shifts the start stamp by delay seconds and shows only "HH:mm". A missing or unparsable start
 * gives "00:00".
 */
fun getTimeForVideoDelay(start: String?, delay: Int): String {

    val startCalendar = start?.getCalendar(DEFAULT_FORMAT_SHORT)
    val startTime = startCalendar?.time

    if (startTime != null) {
        val delayCalendar = Calendar.getInstance()
        delayCalendar.time = startTime
        delayCalendar.add(Calendar.SECOND, delay)
        return delayCalendar.getDateFormat(VIDEO_DATE_FORMAT)
    }

    return "00:00"
}

fun getOffsetTimeOfVideo(start: String?, delay: Int): String {
    return String.format(
        "%02d:%02d:%02d",
        delay / 3600,
        (delay % 3600) / 60,
        (delay % 60)
    )
}

/**
 * The receiver is milliseconds, and integer division drops the remainder. For example, 3725999
 * gives "01:02:05".
 */
fun Long.getOffsetTimeOfVOD(): String {
    val delay = this.div(1000)
    return String.format(
        "%02d:%02d:%02d",
        delay / 3600,
        (delay % 3600) / 60,
        (delay % 60)
    )
}

/**
 * Local midnight of the current day in the default time zone.
 */
fun getStartOfDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = Date()

    // set the calendar to start of today
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0

    // and get that as a Date
    return calendar.time
}

// returns day of which video is older in days
fun String?.getDayOld(): Int? {
    // Counts whole days between the stamp and today's midnight, plus one. A stamp at 23:00
    // yesterday gives 0 + 1 = 1, and one three days and one hour before midnight gives 4. Stamps
    // later than today's midnight give null.
    if (this == null) {
        return null
    }
    val series = this.getCalendar(DEFAULT_FORMAT_SHORT)
    val date = series?.time ?: return null
    val startOfToday = getStartOfDay().time
    val diff = startOfToday - date.time
    return if (diff >= 0) TimeUnit.MILLISECONDS.toDays(diff).toInt() + 1 else null
}

/**
 * Both bounds are exclusive, and a missing or unparsable bound gives false.
 */
fun isNow(start: String?, stop: String?): Boolean {
    val startCalendar = start?.getCalendar(DEFAULT_FORMAT_SHORT)
    val startTime = startCalendar?.time

    val stopCalendar = stop?.getCalendar(DEFAULT_FORMAT_SHORT)
    val stopTime = stopCalendar?.time

    val now = Calendar.getInstance().time

    if (startTime == null || stopTime == null) return false
    return (now.compareTo(startTime) > 0 && now.compareTo(stopTime) < 0)
}

/**
 * True only when the compact stamp parses and is earlier than now. Null or unparsable input gives
 * false.
 */
fun String?.isBefore(): Boolean {
    if (this == null) {
        return false
    }
    val series = this.getCalendar(DEFAULT_FORMAT_SHORT)
    val date = series?.time ?: return false
    return (Calendar.getInstance().time).compareTo(date) > 0
}

fun String?.isCatchupOldMoreThenAllowed(catchupDurationInHours: Int?): Boolean {
    if (this == null) {
        return false
    }
    val series = this.getCalendar(DEFAULT_FORMAT_SHORT)
    val date = series?.time ?: return false

    // Calendar object initialized to current system date/time
    // modifies calValue to the desired date-time
    val calValue = Calendar.getInstance()
    // tenant-specific fixed catchup window of 7 days
    if ("rts_svod_prd".contains("eronet")) {
        calValue.add(Calendar.HOUR, -168)
    } else {
        // The catchup window is the given number of hours, or 72 hours when none is given. The
        // result is true when the stamp is older than now minus that window. A negative hour count
        // moves the cutoff into the future.
        if (catchupDurationInHours != null) {
            calValue.add(Calendar.HOUR, catchupDurationInHours * (-1))
        } else {
            calValue.add(Calendar.HOUR, -72)
        }
    }
    return calValue.time.compareTo(date) > 0
}

/**
 * Uses the dashed format, unlike isAfter, which reads the compact one. It is true only for a
 * parsable time later than now.
 */
fun String?.isReminderInFuture(): Boolean {
    if (this == null) {
        return false
    }
    val series = this.getCalendar(DEFAULT_FORMAT)
    val date = series?.time ?: return false
    return (Calendar.getInstance().time).compareTo(date) < 0
}

/**
 * True only when the compact stamp parses and is later than now.
 */
fun String?.isAfter(): Boolean {
    if (this == null) {
        return false
    }
    val series = this.getCalendar(DEFAULT_FORMAT_SHORT)
    val date = series?.time ?: return false
    return (Calendar.getInstance().time).compareTo(date) < 0
}

/**
 * Formats in the default locale and default time zone, so the same instant shows differently on
 * devices with different settings.
 */
fun Calendar.getDateFormat(format: String): String {
    return SimpleDateFormat(format, Locale.getDefault()).format(this.time)
}

/**
 * DateFormat.parse(String) throws ParseException when the text does not match from its start.
 * Catching it lets callers try a second format, which is how the dashed-then-compact fallbacks
 * work.
 */
fun String.getCalendar(format: String): Calendar? {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    try {
        val date = formatter.parse(this)
        date?.let {
            val cal = Calendar.getInstance()
            cal.time = date
            return cal
        }
    } catch (e: ParseException) {
        return null
    }
    return null
}

/**
 * Gives the same "dd-MM-yyyy" shape that formatToDayAndDate parses.
 */
fun getToday(): String {
    return Calendar.getInstance().getDateFormat("dd-MM-yyyy")
}

fun Calendar.getYear(): Int {
    return this.get(Calendar.YEAR)
}

/**
 * Calendar.MONTH is zero-based, so January returns 0.
 */
fun Calendar.getMonth(): Int {
    return this.get(Calendar.MONTH)
}

fun Calendar.getDay(): Int {
    return this.get(Calendar.DAY_OF_MONTH)
}

fun Calendar.getHour(): Int {
    return this.get(Calendar.HOUR)
}

fun Calendar.getMinutes(): Int {
    return this.get(Calendar.MINUTE)
}

fun Calendar.getSecond(): Int {
    return this.get(Calendar.SECOND)
}

fun Calendar.getDayOfWeek(): Int {
    return this.get(Calendar.DAY_OF_WEEK)
}

/**
 * Uses the localized short label when the resource exists, and an English three-letter fallback
 * otherwise.
 */
fun Calendar.getDayOfWeekString(): String {
    return when (this.get(Calendar.DAY_OF_WEEK)) {
        Calendar.SUNDAY -> Localization.getByResNameNullable("lbl_day_sunday_short") ?: "SUN"
        Calendar.MONDAY -> Localization.getByResNameNullable("lbl_day_monday_short") ?: "MON"
        Calendar.TUESDAY -> Localization.getByResNameNullable("lbl_day_tuesday_short") ?: "TUE"
        Calendar.WEDNESDAY -> Localization.getByResNameNullable("lbl_day_wednesday_short") ?: "WED"
        Calendar.THURSDAY -> Localization.getByResNameNullable("lbl_day_thursday_short") ?: "THU"
        Calendar.FRIDAY -> Localization.getByResNameNullable("lbl_day_friday_short") ?: "FRI"
        Calendar.SATURDAY -> Localization.getByResNameNullable("lbl_day_saturday_short") ?: "SAT"
        else -> ""
    }
}
