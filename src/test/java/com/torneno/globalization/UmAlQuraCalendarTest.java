/*
 * Tests the Umm al-Qura calendar, which uses a month-length table for Hijri years inside it and
 * tabular arithmetic outside it. UmAlQuraCalendar reads instants and rebuilds them from fields,
 * and UmmAlQuraAlgorithm converts between Gregorian and Hijri dates directly. The round-trip test
 * walks every day from 1850 to 2100 and checks that years outside 1318–1450 match
 * TabularIslamicCalendar type 2 with epoch A. The last test runs the BaseCalendarUtils formatter
 * and midnight helpers with "umalqura". The at, UTC and assertDate helpers come from the other
 * calendar tests.
 */
package com.torneno.globalization;

import static com.torneno.globalization.BaseCalendarUtilsTest.at;
import static com.torneno.globalization.TabularIslamicCalendarTest.UTC;
import static com.torneno.globalization.TabularIslamicCalendarTest.assertDate;
import static com.torneno.globalization.UmAlQuraCalendar.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class UmAlQuraCalendarTest {
    @Test
    void readsAnInstantInsideTheTable() {
        UmAlQuraCalendar calendar = new UmAlQuraCalendar(UTC, Locale.US);
        // 10:00 UTC on 11 March 2024 is 1 Ramadan 1445.
        calendar.setTimeInMillis(at("2024-03-11T10:00:00Z").getTime());
        assertDate(1445, RAMADAN, 1, calendar);
        // The last second before 19 July 2023 UTC, which is 1 Muharram 1445, is the 30th day of
        // the year before's last month.
        calendar.setTimeInMillis(at("2023-07-18T23:59:59Z").getTime());
        assertDate(1444, DHU_AL_HIJJAH, 30, calendar);
    }

    @Test
    void tableConvertsGregorianDatesAndGivesMonthLengths() {
        // Local midnight, which the conversion reads as the day's start.
        UmmAlQuraDateParts parts = UmmAlQuraAlgorithm.ConvertGregorianToHijri(new GregorianCalendar(2024, 2, 11).getTime());
        // GregorianCalendar months count from 0, so (2024, 2, 11) is 11 March. The parts report
        // Ramadan as month 9, so their month counts from 1.
        assertEquals("1445/9/1", parts.getYear() + "/" + parts.getMonth() + "/" + parts.getDay());
        parts = UmmAlQuraAlgorithm.ConvertGregorianToHijri(new GregorianCalendar(2023, 6, 19).getTime());
        assertEquals("1445/1/1", parts.getYear() + "/" + parts.getMonth() + "/" + parts.getDay());
        // Dates before and after the table convert to null rather than falling back to arithmetic.
        assertNull(UmmAlQuraAlgorithm.ConvertGregorianToHijri(new GregorianCalendar(1900, 0, 1).getTime()));
        assertNull(UmmAlQuraAlgorithm.ConvertGregorianToHijri(new GregorianCalendar(2030, 0, 1).getTime()));

        // 1445's mask 2350 gives Muharram 29 days, Safar 30 and six months of 30 in all.
        assertEquals(29, UmmAlQuraAlgorithm.GetDaysInMonth(1445, MUHARRAM));
        assertEquals(30, UmmAlQuraAlgorithm.GetDaysInMonth(1445, SAFAR));
        assertEquals(30, UmmAlQuraAlgorithm.GetDaysInMonth(1445, DHU_AL_HIJJAH));
        // Six months of 30 and six of 29: 180 + 174 = 354.
        assertEquals(354, UmmAlQuraAlgorithm.handleGetYearLength(1445));
        assertEquals(12, new UmmAlQuraAlgorithm().GetMonthsInYear(1445, 0));
    }

    @Test
    void everyDayRoundTripsInsideAndOutsideTheTable() {
        UmAlQuraCalendar calendar = new UmAlQuraCalendar(UTC, Locale.US);
        UmAlQuraCalendar back = new UmAlQuraCalendar(UTC, Locale.US);
        TabularIslamicCalendar tabular = new TabularIslamicCalendar(TabularIslamicCalendar.TYPE_2, TabularIslamicCalendar.EPOCH_A, UTC, Locale.US);
        for (long day = LocalDate.of(1850, 1, 1).toEpochDay(); day <= LocalDate.of(2100, 12, 31).toEpochDay(); day++) {
            // The epoch day times 86,400,000 ms is that day's UTC midnight, and the calendars use
            // UTC.
            long midnight = day * 86400000L;
            // Reading at 15:00 and expecting midnight back checks that setting only date fields
            // yields the day's start.
            calendar.setTimeInMillis(midnight + 15 * 3600000L);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            String date = LocalDate.ofEpochDay(day) + " read as " + year + "/" + month + "/" + dayOfMonth;
            // clear() drops every field left from the last iteration, so only the fields set next
            // decide the result.
            back.clear();
            back.set(year, month, dayOfMonth);
            assertEquals(midnight, back.getTimeInMillis(), date);
            back.clear();
            // Rebuilding from year and day-of-year must land on the same midnight as year, month
            // and day.
            back.set(Calendar.YEAR, year);
            back.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
            assertEquals(midnight, back.getTimeInMillis(), date);
            assertTrue(dayOfMonth <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH), date);
            // Outside the table the 30-year arithmetic is that of tabular type 2 with epoch A.
            if (year < 1318 || year > 1450) {
                tabular.setTimeInMillis(midnight);
                assertDate(tabular.get(Calendar.YEAR), tabular.get(Calendar.MONTH), tabular.get(Calendar.DAY_OF_MONTH), calendar);
            }
        }
    }

    @Test
    void dayOfYearAndMonthLengthsCountFromTheYearsStart() {
        UmAlQuraCalendar calendar = new UmAlQuraCalendar(UTC, Locale.US);
        calendar.setTimeInMillis(at("2023-07-19T12:00:00Z").getTime());
        assertDate(1445, MUHARRAM, 1, calendar);
        assertEquals(1, calendar.get(Calendar.DAY_OF_YEAR));
        // Outside the table Muharram has 30 days, Safar 29 and Dhu al-Hijjah 30 in a leap year.
        calendar.setTimeInMillis(at("1850-01-13T12:00:00Z").getTime());
        assertDate(1266, SAFAR, 29, calendar);
        assertEquals(29, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(30, UmmAlQuraAlgorithm.GetDaysInMonth(1266, MUHARRAM));
        assertEquals(30, UmmAlQuraAlgorithm.GetDaysInMonth(1456, DHU_AL_HIJJAH));
    }

    @Test
    void tableConvertsHijriDatesWithAssertionsOn() {
        // The month counts from 0 and the day from 1 here: 1 Ramadan 1445, in a zone east and one west of UTC.
        TimeZone riyadh = TimeZone.getTimeZone("Asia/Riyadh");
        TimeZone newYork = TimeZone.getTimeZone("America/New_York");
        // Riyadh is UTC+3, so local midnight of 11 March is 21:00 UTC on the 10th, and 14:30:15 is
        // 11:30:15 UTC.
        assertEquals(at("2024-03-10T21:00:00Z"), UmmAlQuraAlgorithm.ConvertHijriToGregorianTimestamp(1445, RAMADAN, 1, 0, 0, 0, riyadh, Locale.US));
        assertEquals(at("2024-03-11T11:30:15Z").getTime(),
            UmmAlQuraAlgorithm.ConvertHijriToGregorian(1445, RAMADAN, 1, 14, 30, 15, riyadh, Locale.US).getTime());
        // New York switched to UTC-4 on 10 March, so midnight is 04:00 UTC and 14:30:15 is
        // 18:30:15 UTC.
        assertEquals(at("2024-03-11T04:00:00Z"), UmmAlQuraAlgorithm.ConvertHijriToGregorianTimestamp(1445, RAMADAN, 1, 0, 0, 0, newYork, Locale.US));
        assertEquals(at("2024-03-11T18:30:15Z").getTime(),
            UmmAlQuraAlgorithm.ConvertHijriToGregorian(1445, RAMADAN, 1, 14, 30, 15, newYork, Locale.US).getTime());
    }

    @Test
    void formattersAndMidnightsKeepTheDayGiven() throws ParseException {
        java.util.TimeZone utc = java.util.TimeZone.getTimeZone("UTC");
        long day = at("2023-07-19T15:45:00Z").getTime();
        DateFormat picker = BaseCalendarUtils.getDatePickerFormatter(Locale.US, "umalqura");
        // 15:45 UTC on 19 July 2023 formats as 1 Muharram 1445.
        assertEquals("1/1/1445/AH", picker.format(day));
        // Parsing gives back that day's midnight, not the 15:45 that was formatted.
        assertEquals(at("2023-07-19T00:00:00Z").getTime(), BaseCalendarUtils.parseDate("1/1/1445/AH", picker).getTime());
        assertEquals(at("2023-07-19T00:00:00Z").getTime(), BaseCalendarUtils.getMidnight(day, "umalqura", utc, Locale.US));
        // 11 March 2024 is in Ramadan 1445, and that year began on 19 July 2023.
        assertEquals(at("2023-07-19T00:00:00Z").getTime(),
            BaseCalendarUtils.getStartYearMidnight(at("2024-03-11T00:00:00Z").getTime(), "umalqura", utc, Locale.US));
        // 19 July plus 29 days: 12 days to the end of July, then 17 into August.
        assertEquals(at("2023-08-17T00:00:00Z").getTime(), BaseCalendarUtils.getNextDaysMidnight(day, 29, "umalqura", utc, Locale.US));
        assertEquals(at("2023-07-18T00:00:00Z").getTime(), BaseCalendarUtils.getPastDaysMidnight(day, 1, "umalqura", utc, Locale.US));
    }
}
