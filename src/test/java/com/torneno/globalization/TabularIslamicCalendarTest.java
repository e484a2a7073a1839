/*
 * Checks TabularIslamicCalendar conversions between instants and Hijri year, month and day, for
 * each tabular type and for epochs A and B. It covers leap-year and month lengths, month
 * arithmetic across years, and the last day of a leap year. It also checks that calendars and
 * formatters made one after another keep their own epoch. All calendars use UTC, so each expected
 * instant is a midnight UTC.
 */
package com.torneno.globalization;

import static com.torneno.globalization.BaseCalendarUtilsTest.at;
import static com.torneno.globalization.TabularIslamicCalendar.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class TabularIslamicCalendarTest {
    static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * The three fields are compared as one "year/month/day" string, so a failure shows the whole
     * date. Months are compared with the class's month constants.
     */
    static void assertDate(int year, int month, int day, Calendar calendar) {
        assertEquals(year + "/" + month + "/" + day,
            calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    void convertsAnInstantToHijriFieldsAndBack() {
        // In UTC, type 2 with epoch B puts 11 March 2024 on 1 Ramadan 1445.
        TabularIslamicCalendar calendar = new TabularIslamicCalendar(TYPE_2, EPOCH_B, UTC, Locale.US);
        calendar.setTimeInMillis(at("2024-03-11T00:00:00Z").getTime());
        assertDate(1445, RAMADAN, 1, calendar);
        // Months 1 to 8 alternate 30 and 29 days, 236 days in all, so 1 Ramadan is day 237.
        assertEquals(237, calendar.get(Calendar.DAY_OF_YEAR));
        // clear resets the time-of-day fields, so set gives midnight UTC and the instant compares
        // exactly.
        calendar.clear();
        calendar.set(1445, MUHARRAM, 1);
        assertEquals(at("2023-07-19T00:00:00Z").getTime(), calendar.getTimeInMillis());
    }

    @Test
    void leapYearsAndMonthLengthsFollowTheType() {
        // Year 1455 is the 15th of its 30-year cycle: a leap year for type 1 only; the 16th is one for the others.
        for (int type = TYPE_1; type <= TYPE_4; type++) {
            TabularIslamicCalendar calendar = new TabularIslamicCalendar(type, EPOCH_A, UTC, Locale.US);
            calendar.clear();
            calendar.set(1455, DHU_AL_HIJJAH, 1);
            // In a leap year Dhu al-Hijjah gets 30 days instead of 29, so the year has 355 days
            // instead of 354.
            assertEquals(type == TYPE_1 ? 355 : 354, calendar.getActualMaximum(Calendar.DAY_OF_YEAR), "type " + type);
            assertEquals(type == TYPE_1 ? 30 : 29, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "type " + type);
            calendar.set(1456, DHU_AL_HIJJAH, 1);
            assertEquals(type == TYPE_1 ? 354 : 355, calendar.getActualMaximum(Calendar.DAY_OF_YEAR), "type " + type);
            // Setting only the month keeps year 1456, so Muharram and Safar lengths are checked in
            // a leap year of types 2 to 4.
            calendar.set(Calendar.MONTH, MUHARRAM);
            assertEquals(30, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.MONTH, SAFAR);
            assertEquals(29, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            // The 7th, 8th, 10th and 11th years of the cycle tell types 2, 3 and 4 apart.
            int[][] lengths = {{355, 354, 355, 354}, {355, 354, 355, 354}, {354, 355, 355, 354}, {354, 355, 354, 355}};
            int[] years = {1447, 1448, 1450, 1451};
            for (int i = 0; i < years.length; i++) {
                calendar.set(years[i], MUHARRAM, 1);
                // The row index is type - 1, so TYPE_1 through TYPE_4 must be the consecutive
                // values 1 to 4.
                assertEquals(lengths[type - 1][i], calendar.getActualMaximum(Calendar.DAY_OF_YEAR), "type " + type + ", " + years[i]);
            }
            // Each day of a 30-year cycle reads back as the same instant.
            TabularIslamicCalendar back = new TabularIslamicCalendar(type, EPOCH_A, UTC, Locale.US);
            // 10631 days is one full 30-year cycle: 30 × 354 plus 11 leap days. 86400000 is the
            // number of milliseconds in a day.
            for (long millis = at("2020-01-01T00:00:00Z").getTime(), end = millis + 10631 * 86400000L; millis < end; millis += 86400000L) {
                calendar.setTimeInMillis(millis);
                back.clear();
                back.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                assertEquals(millis, back.getTimeInMillis(), "type " + type);
            }
        }
    }

    @Test
    void addingMonthsCarriesIntoTheNextOrPreviousYear() {
        // 1456 is a leap year of type 2, which Umm al-Qura follows outside its table; 1445 is in the table.
        for (String id : new String[] {"tabularislamic2", "umalqura"}) {
            // Both calendars come from BaseCalendarUtils.getCalendar with the java.util zone, so
            // this also covers the id lookup.
            Calendar calendar = BaseCalendarUtils.getCalendar(id, java.util.TimeZone.getTimeZone("UTC"), Locale.US);
            calendar.clear();
            calendar.set(1456, DHU_AL_QIDAH, 15);
            // Dhu al-Qidah 15 plus two months crosses the year end to 15 Muharram 1457; minus one
            // month goes back to 15 Dhu al-Hijjah 1456.
            calendar.add(Calendar.MONTH, 2);
            assertDate(1457, MUHARRAM, 15, calendar);
            calendar.add(Calendar.MONTH, -1);
            assertDate(1456, DHU_AL_HIJJAH, 15, calendar);
            calendar.set(1445, MUHARRAM, 15);
            calendar.add(Calendar.MONTH, -1);
            assertDate(1444, DHU_AL_HIJJAH, 15, calendar);
        }
    }

    @Test
    void lastDayOfALeapYearStaysInDhuAlHijjah() {
        TabularIslamicCalendar calendar = new TabularIslamicCalendar(TYPE_1, EPOCH_A, UTC, Locale.US);
        calendar.clear();
        calendar.set(1455, DHU_AL_HIJJAH, 30);
        // Setting the calendar's own millis forces the fields to be computed again from the
        // instant. The check therefore covers the millis-to-fields conversion on day 355, not just
        // the stored fields.
        calendar.setTimeInMillis(calendar.getTimeInMillis());
        assertDate(1455, DHU_AL_HIJJAH, 30, calendar);
        assertEquals(355, calendar.get(Calendar.DAY_OF_YEAR));
        calendar.add(Calendar.DATE, 1);
        assertDate(1456, MUHARRAM, 1, calendar);
    }

    @Test
    void eachCalendarKeepsItsOwnEpochWhicheverWasMadeLast() {
        // Epoch A starts a day before epoch B, so 2023-07-19 is 2 Muharram 1445 in A and 1 Muharram in B.
        long day = at("2023-07-19T00:00:00Z").getTime();
        java.util.TimeZone utc = java.util.TimeZone.getTimeZone("UTC");
        // The ids are taken in both orders, so a calendar made later must not change the epoch of
        // one made earlier.
        for (String[] ids : new String[][] {{"tabularislamic1", "tabularislamic5"}, {"tabularislamic5", "tabularislamic1"}}) {
            Calendar first = BaseCalendarUtils.getCalendar(ids[0], utc, Locale.US);
            Calendar second = BaseCalendarUtils.getCalendar(ids[1], utc, Locale.US);
            first.setTimeInMillis(day);
            second.setTimeInMillis(day);
            assertDate(1445, MUHARRAM, ids[0].endsWith("1") ? 2 : 1, first);
            assertDate(1445, MUHARRAM, ids[1].endsWith("1") ? 2 : 1, second);
        }
        DateFormat epochB = BaseCalendarUtils.getDatePickerFormatter(Locale.US, "tabularislamic5");
        // A second formatter with epoch A is made after the epoch B one; the earlier formatter
        // must still print 1 Muharram.
        BaseCalendarUtils.getDatePickerFormatter(Locale.US, "tabularislamic1");
        assertEquals("1/1/1445/AH", epochB.format(day));

        // The constructor without type and epoch gives 2 Muharram here, which is the epoch A
        // result.
        TabularIslamicCalendar noEpoch = new TabularIslamicCalendar(UTC, Locale.US);
        noEpoch.setTimeInMillis(day);
        assertDate(1445, MUHARRAM, 2, noEpoch);
    }
}
