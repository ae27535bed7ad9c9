/*
 * Tests of date and duration formatting helpers, with the default time zone set to
 * Africa/Johannesburg (UTC+2, no daylight saving) before each test and restored after it. Server
 * strings are read as UTC, so the local results expected below are two hours later.
 */
package za.co.immedia.alchemy.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.Content
import za.co.immedia.alchemy.remote.model.mix.Meta
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.date.DateFormatHelper
import za.co.immedia.helperkit.helper.DateHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateFormattingTest {
    /**
     * Captured when the test instance is made, before inJohannesburg runs, so restoreZone puts
     * back the zone the JVM had.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun inJohannesburg() = TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun serverDatesAreUtcAndShownInLocalTime() {
        // Seven fraction digits are cut to milliseconds, which leaves 123 ms at the end of the
        // value.
        assertEquals(Date(1682936430123), DateHelper.getDateFromString("2023-05-01T10:20:30.1234567Z"))
        // A string without an offset is read as UTC, so it equals the same instant written two
        // hours later with +02:00.
        assertEquals(DateHelper.getDateFromString("2023-05-01T10:20:30"), DateHelper.getDateFromString("2023-05-01T12:20:30+02:00"))
        // 10:20 UTC shows as 12:20 local time, and an unparseable string gives the empty string.
        assertEquals("01 May 2023 12:20", DateHelper.format("2023-05-01T10:20:30", "dd MMM yyyy HH:mm"))
        assertEquals("", DateHelper.format("yesterday", "HH:mm"))

        // 23:30 UTC is 01:30 local time the next day, so the shown day moves forward by one; a
        // pattern that expects fraction digits fails to parse and gives null.
        assertEquals("02 May 2023", DateUtils.format("2023-05-01T23:30:00", "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy"))
        assertNull(DateUtils.format("2023-05-01T23:30:00", "yyyy-MM-dd'T'HH:mm:ss.SS", "dd MMM yyyy"))
    }

    @Test
    fun timeAgoCountsMinutesHoursAndDaysThenGivesTheDate() {
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        fun ago(minutes: Long): String {
            // The extra 10 s keeps the age inside the intended whole minute even if the clock
            // moves on before the helper reads it, since the ISO pattern drops milliseconds.
            val then = Date(System.currentTimeMillis() - minutes * 60_000 - 10_000)
            return DateFormatHelper.getTimeAgoString(RuntimeEnvironment.getApplication(), iso.format(then))
        }
        assertEquals("Just now", ago(0))
        assertEquals("5 minutes ago", ago(5))
        assertEquals("1 hour ago", ago(60))
        assertEquals("3 days ago", ago(3 * 24 * 60))
        // 864,000,000 ms is ten days, the same as ago(10 * 24 * 60); past the day count the helper
        // gives the date as dd MMM yyyy.
        assertEquals(SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis() - 864_000_000)), ago(10 * 24 * 60))
        // A null time gives the empty string.
        assertEquals("", DateFormatHelper.getTimeAgoString(RuntimeEnvironment.getApplication(), null))
    }

    @Test
    fun lengthsInMinutesCountTheHours() {
        fun audio(seconds: Int) = MixContentModel(contentType = "Audio", meta = Meta(content = listOf(Content(length = seconds))))
        // 3725 s is 62 min 5 s, so the hour counts as 60 minutes and the leftover seconds are
        // dropped; under a minute, as with 45 s, the result is shown in seconds.
        assertEquals("62 min", MixContentUtil.getDurationInMinutes(audio(3725)))
        assertEquals("45 secs", MixContentUtil.getDurationInMinutes(audio(45)))
    }
}
