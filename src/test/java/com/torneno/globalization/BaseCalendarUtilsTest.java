/*
 * Checks the static helpers of BaseCalendarUtils against fixed instants in New York and Riyadh.
 * The helpers tested are calendar creation, picker and display formatters, parse and format
 * wrappers, id and locale checks, zone labels and midnight arithmetic. Most expectations are exact
 * ICU output for Locale.US, so they depend on ICU's patterns for that locale. Other test classes
 * in the package reuse the zones, locale, instant and the at helper through a static import.
 */
package com.torneno.globalization;

import static com.torneno.globalization.BaseCalendarUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torneno.ap2.LocaleConfig;
import com.torneno.services.ServiceContext;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.ULocale;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.time.Instant;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class BaseCalendarUtilsTest {
    static final TimeZone NEW_YORK = TimeZone.getTimeZone("America/New_York");
    static final TimeZone RIYADH = TimeZone.getTimeZone("Asia/Riyadh");
    static final Locale AR_SA = Locale.forLanguageTag("ar-SA");
    /** 2024-03-11 10:00:30 in New York (EDT), 17:00:30 in Riyadh: 1 Ramadan 1445. */
    static final Timestamp T = at("2024-03-11T14:00:30Z");

    /**
     * Turns an ISO-8601 UTC instant such as "2024-03-11T14:00:30Z" into a Timestamp of the same
     * epoch milliseconds.
     */
    static Timestamp at(String instant) {
        return new Timestamp(Instant.parse(instant).toEpochMilli());
    }

    /**
     * The cast requires each formatter under test to be an ICU SimpleDateFormat; any other
     * DateFormat would fail with ClassCastException.
     */
    static String pattern(DateFormat df) {
        return ((SimpleDateFormat) df).toPattern();
    }

    @Test
    void getCalendarMakesTheCalendarOfTheIdInTheGivenZone() {
        // Calendar ids are matched without regard to case: "TabularIslamic6" gives type 2, and the
        // zone is passed through to the calendar.
        assertTrue(getCalendar("umalqura", RIYADH, AR_SA) instanceof UmAlQuraCalendar);
        TabularIslamicCalendar tabular = (TabularIslamicCalendar) getCalendar("TabularIslamic6", RIYADH, AR_SA);
        assertEquals(2, tabular.getTabularCalendarType());
        assertEquals("Asia/Riyadh", tabular.getTimeZone().getID());
        assertEquals(4, ((TabularIslamicCalendar) getCalendar("tabularislamic4", "B", RIYADH, AR_SA)).getTabularCalendarType());

        Locale thai = Locale.forLanguageTag("th-TH");
        assertTrue(getCalendar("gregorian", NEW_YORK, thai) instanceof GregorianCalendar);
        assertEquals("gregorian", getCalendar("gregorian", NEW_YORK, thai).getType());
        // Any other id gets ICU's default calendar of the locale.
        assertEquals("buddhist", getCalendar("julian", NEW_YORK, thai).getType());
        assertEquals("buddhist", getCalendar(null, NEW_YORK, thai).getType());
        // With a null zone the calendar takes ICU's default zone.
        assertEquals(com.ibm.icu.util.TimeZone.getDefault().getID(), getCalendar("gregorian", null, thai).getTimeZone().getID());
    }

    @Test
    void pickerFormattersHaveFourDigitYearsAndParseTheirOwnText() throws ParseException {
        DateFormat picker = getDatetimePickerFormatter(Locale.US, NEW_YORK, "gregorian");
        assertEquals("M/d/yyyy h:mm\u202fa", pattern(picker));
        assertEquals("3/11/2024 10:00\u202fAM", picker.format(T));
        // The picker has no seconds, so parsing its own text gives 14:00:00Z, not the 14:00:30Z of
        // T.
        assertEquals(at("2024-03-11T14:00:00Z"), parseDateTime(picker.format(T), picker));
        assertEquals("M/d/yyyy", pattern(getDatePickerFormatter(Locale.US, "gregorian")));
        assertEquals("h:mm\u202fa", pattern(getTimePickerFormatter(Locale.US, "gregorian")));
        // The datetime separator, a space, is swapped out of the date part: "yy. M. d." in Korean.
        assertEquals("yyyy./M./d.", pattern(getDatePickerFormatter(Locale.KOREA, "gregorian")));
        assertEquals("yyyy./M./d. a h:mm", pattern(getDatetimePickerFormatter(Locale.KOREA, NEW_YORK, "gregorian")));
    }

    @Test
    void arabicFormattersWriteLatinDigits() {
        String picker = getDatetimePickerFormatter(AR_SA, RIYADH, "tabularislamic6").format(T);
        // Riyadh is UTC+3, so T is 5:00 PM on 1 Ramadan 1445 (month 9). The regex only accepts
        // Latin digits in each numeric field, with any non-digit separators between them.
        assertTrue(picker.matches("1\\D+9\\D+1445\\D+ 5:00 \\D+"), picker);
        assertTrue(getDatePickerFormatter(AR_SA, "umalqura").format(T).contains("1445"));
        // The time picker takes no zone, and the expected 2:00 is the UTC hour of T, not 5:00 in
        // Riyadh.
        assertTrue(getTimePickerFormatter(AR_SA, "umalqura").format(T).contains("2:00"));
        assertTrue(getDatetimeDisplayFormatter(AR_SA, RIYADH, "gregorian").format(T).contains("2024"));
    }

    @Test
    void displayFormattersFollowTheSqlTypeAndStyle() {
        // Timestamp and java.util.Date both get the zoned datetime with a zone label: 10:00 AM in
        // New York, marked EDT because T falls after the change to daylight time on 10 March.
        assertEquals("Mar 11, 2024, 10:00\u202fAM EDT", getDisplayFormatter(Timestamp.class, Locale.US, NEW_YORK, "gregorian").format(T));
        assertEquals("Mar 11, 2024, 10:00\u202fAM EDT", getDisplayFormatter(java.util.Date.class, Locale.US, NEW_YORK, "gregorian").format(T));
        // Dates and times alone are shown in GMT.
        assertEquals("Mar 11, 2024", getDisplayFormatter(java.sql.Date.class, Locale.US, NEW_YORK, "gregorian").format(T));
        // The Time display ignores the New York zone: 14:00:30Z shows as 2:00 PM.
        assertEquals("2:00\u202fPM", getDisplayFormatter(Time.class, Locale.US, NEW_YORK, "gregorian").format(T));
        assertEquals("Mar 11, 2024, 10:00:30\u202fAM", getDatetimeWithSecondsDisplayFormatter(Locale.US, NEW_YORK, "gregorian").format(T));
        assertEquals("2:00:30\u202fPM", getTimeWithSecondsDisplayFormatter(Locale.US, "gregorian").format(T));
        // The calendar-widget date spells out the month, unlike the "Mar" of the display date.
        assertEquals("March 11, 2024", getCalendarDateDisplayFormatter(Locale.US, "gregorian").format(T));
        assertEquals("2:00\u202fPM", getCalendarTimeDisplayFormatter(Locale.US, "gregorian").format(T));
        // 03:00Z on 11 March is 23:00 EDT on 10 March, so this date formatter does use the zone,
        // unlike the java.sql.Date display above.
        assertEquals("Mar 10, 2024", getDateDisplayFormatter(Locale.US, NEW_YORK, "gregorian").format(at("2024-03-11T03:00:00Z")));
    }

    @Test
    void serviceContextFormattersUseTheContextAndGiveNullWithoutOne() {
        // Each ServiceContext overload must give the same text as the overload that takes the
        // context's locale, zone and calendar id separately. A null context gives a null formatter
        // and no exception.
        ServiceContext sc = new ServiceContext(AR_SA, RIYADH, "umalqura");
        assertEquals(getDatetimePickerFormatter(AR_SA, RIYADH, "umalqura").format(T), getDatetimePickerFormatter(sc).format(T));
        assertEquals(getDatePickerFormatter(AR_SA, "umalqura").format(T), getDatePickerFormatter(sc).format(T));
        assertEquals(getTimePickerFormatter(AR_SA, "umalqura").format(T), getTimePickerFormatter(sc).format(T));
        assertEquals(getDatetimeDisplayFormatter(AR_SA, RIYADH, "umalqura").format(T), getDatetimeDisplayFormatter(sc).format(T));
        assertEquals(getDatetimeWithSecondsDisplayFormatter(AR_SA, RIYADH, "umalqura").format(T),
            getDatetimeWithSecondsDisplayFormatter(sc).format(T));
        assertEquals(getDateDisplayFormatter(AR_SA, "umalqura").format(T), getDateDisplayFormatter(sc).format(T));
        assertEquals(getTimeDisplayFormatter(AR_SA, "umalqura").format(T), getTimeDisplayFormatter(sc).format(T));
        assertEquals(getCalendarDateDisplayFormatter(AR_SA, "umalqura").format(T), getCalendarDateDisplayFormatter(sc).format(T));
        assertEquals(getCalendarTimeDisplayFormatter(AR_SA, "umalqura").format(T), getCalendarTimeDisplayFormatter(sc).format(T));

        ServiceContext none = null;
        assertNull(getDatetimePickerFormatter(none));
        assertNull(getDatePickerFormatter(none));
        assertNull(getTimePickerFormatter(none));
        assertNull(getDatetimeDisplayFormatter(none));
        assertNull(getDatetimeWithSecondsDisplayFormatter(none));
        assertNull(getDateDisplayFormatter(none));
        assertNull(getTimeDisplayFormatter(none));
        assertNull(getCalendarDateDisplayFormatter(none));
        assertNull(getCalendarTimeDisplayFormatter(none));
    }

    @Test
    @SuppressWarnings("deprecation")
    void parseAndFormatPassNullThroughAndRejectANullFormatter() throws Exception {
        DateFormat date = getDatePickerFormatter(Locale.US, "gregorian");
        // The date picker has no zone, so "3/11/2024" parses to midnight UTC, and a time alone
        // parses onto 1970-01-01 UTC.
        assertEquals(new java.sql.Date(at("2024-03-11T00:00:00Z").getTime()), parseDate("3/11/2024", date));
        // The input uses an ordinary space where the formatter writes U+202F, and the test expects
        // it still to parse.
        assertEquals(new Time(at("1970-01-01T14:00:00Z").getTime()), parseTime("2:00 PM", getTimePickerFormatter(Locale.US, "gregorian")));
        assertEquals("3/11/2024", format(T, date));
        // getStringFromDate and getTimestampFromString take the formatter first, the reverse of
        // format(date, formatter).
        assertEquals("3/11/2024", getStringFromDate(date, T));
        assertEquals(at("2024-03-11T00:00:00Z"), getTimestampFromString(date, "3/11/2024"));

        // Null text or date comes back as null even with a null formatter, so the null check comes
        // before any use of the formatter. Non-null input with a null formatter throws
        // NullPointerException. Unparseable text throws ParseException.
        assertNull(parseDate(null, null));
        assertNull(parseTime(null, null));
        assertNull(parseDateTime(null, null));
        assertNull(format(null, null));
        assertNull(getStringFromDate(null, T));
        assertNull(getTimestampFromString(date, null));
        assertThrows(NullPointerException.class, () -> parseDate("3/11/2024", null));
        assertThrows(NullPointerException.class, () -> parseTime("2:00 PM", null));
        assertThrows(NullPointerException.class, () -> parseDateTime("3/11/2024", null));
        assertThrows(NullPointerException.class, () -> format(T, null));
        assertThrows(ParseException.class, () -> parseDateTime("no date", date));
        assertThrows(ParseException.class, () -> getTimestampFromString(date, "no date"));
    }

    @Test
    void calendarIdAndLocaleChecks() {
        // Ids are matched without regard to case. Empty and null ids are invalid, and so is
        // "julian", although getCalendar still accepts it with a fallback.
        assertTrue(isCalendarIDValid("Gregorian"));
        assertTrue(isCalendarIDValid("tabularislamic8"));
        assertFalse(isCalendarIDValid(""));
        assertFalse(isCalendarIDValid(null));
        assertFalse(isCalendarIDValid("julian"));
        assertTrue(isCalendarIdIslamic("UMALQURA"));
        assertTrue(isCalendarIdIslamic("tabularislamic1"));
        assertFalse(isCalendarIdIslamic("gregorian"));
        assertFalse(isCalendarIdIslamic(null));
        // Locale lowercases the language "AR" to "ar", so this checks the language and not the
        // exact casing that was passed.
        assertTrue(isLocaleArabic(new Locale("AR", "EG")));
        assertFalse(isLocaleArabic(Locale.US));
        assertFalse(isLocaleArabic(null));
    }

    @Test
    void timeZoneLabelsJudgeDaylightTimeAtTheInstant() {
        // The label depends on the instant: T falls in daylight time, 11 January in standard time.
        // Without an instant, the generic name "Eastern Time" is used.
        assertEquals("EDT", getTimeZoneLabel(NEW_YORK, Locale.US, T, com.ibm.icu.util.TimeZone.SHORT));
        assertEquals("Eastern Standard Time", getTimeZoneLabel(NEW_YORK, Locale.US, at("2024-01-11T14:00:00Z"), com.ibm.icu.util.TimeZone.LONG));
        assertEquals("Eastern Time", getTimeZoneLabel(NEW_YORK, Locale.US));
    }

    @Test
    void bootstrapSettingsComeFromTheSettingsFile() {
        // These values come from the suite.properties on the test classpath; the US formatter
        // expectations also need ICU's default locale to be US.
        assertEquals("gregorian", getBootstrapCalendarId());
        assertEquals(Locale.US, LocaleConfig.getBootstrapLocale());
        assertEquals(ULocale.US, ULocale.getDefault());
    }

    @Test
    void midnightArithmeticCountsLocalDaysInTheCalendarAndZone() {
        long t = T.getTime();
        // T is 10:00:30 EDT on 11 March, so local midnight is 00:00 EDT, which is 04:00Z.
        assertEquals(at("2024-03-11T04:00:00Z").getTime(), getMidnight(t, "gregorian", NEW_YORK, Locale.US));
        // Across the change to daylight time on 10 March, and back over the end of February.
        assertEquals(at("2024-03-09T05:00:00Z").getTime(), getPastDaysMidnight(t, 2, "gregorian", NEW_YORK, Locale.US));
        assertEquals(at("2024-02-29T05:00:00Z").getTime(), getPastDaysMidnight(t, 11, "gregorian", NEW_YORK, Locale.US));
        // 21 days after 11 March is 1 April, still in EDT, so 04:00Z. A negative count goes
        // backward, the same as getPastDaysMidnight with 2.
        assertEquals(at("2024-04-01T04:00:00Z").getTime(), getNextDaysMidnight(t, 21, "gregorian", NEW_YORK, Locale.US));
        assertEquals(at("2024-03-09T05:00:00Z").getTime(), getNextDaysMidnight(t, -2, "gregorian", NEW_YORK, Locale.US));
        assertEquals(at("2024-01-01T05:00:00Z").getTime(), getStartYearMidnight(t, "gregorian", NEW_YORK, Locale.US));
        // 1 Muharram 1445 of the tabular type 2 calendar with epoch B.
        assertEquals(at("2023-07-18T21:00:00Z").getTime(), getStartYearMidnight(t, "tabularislamic6", RIYADH, AR_SA));
        // T is 17:00:30 on 11 March in Riyadh, so its local midnight is 21:00Z on 10 March.
        assertEquals(at("2024-03-10T21:00:00Z").getTime(), getMidnight(t, "tabularislamic6", RIYADH, AR_SA));
    }
}
