/*
 * Checks that the HttpSession and HttpServletRequest overloads in CalendarUtils read the locale,
 * zone and calendar id from the session. Each result must match the BaseCalendarUtils overload
 * called with those values directly. It also covers the bootstrap-locale fallback, null sessions
 * and requests, and the zone-labelled timestamp text. The instant T, the zones and the at helper
 * come from BaseCalendarUtilsTest.
 */
package com.torneno.globalization;

import static com.torneno.globalization.BaseCalendarUtilsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

class CalendarUtilsTest {
    /**
     * The attribute names are written out as literals. "currentLocale" and "currentTimeZone" must
     * stay equal to LocaleUtils.CURRENT_LOCALE_ATTRIBUTE and
     * TimeZoneUtils.CURRENT_TIME_ZONE_ATTRIBUTE. "currentEnabledCalendarID" is the name the
     * calendar id is read back under in calendarIdComesFromTheSessionOrTheRequestsSession.
     */
    static MockHttpSession session(Locale locale, java.util.TimeZone zone, String calendarId) {
        MockHttpSession session = new MockHttpSession();
        session.setAttribute("currentLocale", locale);
        session.setAttribute("currentTimeZone", zone);
        session.setAttribute("currentEnabledCalendarID", calendarId);
        return session;
    }

    @Test
    void sessionFormattersUseTheSessionsLocaleZoneAndCalendar() {
        MockHttpSession s = session(AR_SA, RIYADH, "tabularislamic6");
        // Each pair formats T twice and compares the text, so the session overloads need not
        // return the same formatter object. The date, time and calendar formatters take no zone in
        // the direct call.
        assertEquals(BaseCalendarUtils.getDatetimePickerFormatter(AR_SA, RIYADH, "tabularislamic6").format(T),
            CalendarUtils.getDatetimePickerFormatter(s).format(T));
        assertEquals(BaseCalendarUtils.getDatePickerFormatter(AR_SA, "tabularislamic6").format(T),
            CalendarUtils.getDatePickerFormatter(s).format(T));
        assertEquals(BaseCalendarUtils.getTimePickerFormatter(AR_SA, "tabularislamic6").format(T),
            CalendarUtils.getTimePickerFormatter(s).format(T));
        assertEquals(BaseCalendarUtils.getDisplayFormatter(Time.class, AR_SA, RIYADH, "tabularislamic6").format(T),
            CalendarUtils.getDisplayFormatter(Time.class, s).format(T));
        assertEquals(BaseCalendarUtils.getDatetimeWithSecondsDisplayFormatter(AR_SA, RIYADH, "tabularislamic6").format(T),
            CalendarUtils.getDatetimeWithSecondsDisplayFormatter(s).format(T));
        assertEquals(BaseCalendarUtils.getDatetimeDisplayFormatter(AR_SA, RIYADH, "tabularislamic6").format(T),
            CalendarUtils.getDatetimeDisplayFormatter(s).format(T));
        assertEquals(BaseCalendarUtils.getDateDisplayFormatter(AR_SA, "tabularislamic6").format(T),
            CalendarUtils.getDateDisplayFormatter(s).format(T));
        assertEquals(BaseCalendarUtils.getTimeDisplayFormatter(AR_SA, "tabularislamic6").format(T),
            CalendarUtils.getTimeDisplayFormatter(s).format(T));
        assertEquals(BaseCalendarUtils.getCalendarDateDisplayFormatter(AR_SA, "tabularislamic6").format(T),
            CalendarUtils.getCalendarDateDisplayFormatter(s).format(T));
        assertEquals(BaseCalendarUtils.getCalendarTimeDisplayFormatter(AR_SA, "tabularislamic6").format(T),
            CalendarUtils.getCalendarTimeDisplayFormatter(s).format(T));

        // A null session gives a null formatter rather than an exception.
        assertNull(CalendarUtils.getCalendarDateDisplayFormatter((HttpSession) null));
        assertNull(CalendarUtils.getCalendarTimeDisplayFormatter((HttpSession) null));
    }

    @Test
    void sessionWithoutLocaleFormatsInTheBootstrapLocale() {
        // Setting an attribute to null removes it from the session. The locale then falls back to
        // the bootstrap locale of the settings file, Locale.US, which gives the US picker text.
        MockHttpSession s = session(null, NEW_YORK, "gregorian");
        assertEquals("3/11/2024 10:00\u202fAM", CalendarUtils.getDatetimePickerFormatter(s).format(T));
    }

    @Test
    void calendarIdComesFromTheSessionOrTheRequestsSession() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session(AR_SA, RIYADH, "umalqura"));
        assertEquals("umalqura", CalendarUtils.getCurrentCalendarID(request));
        // A request without a session and a null request or session all give a null calendar id.
        assertNull(CalendarUtils.getCurrentCalendarID(new MockHttpServletRequest()));
        assertNull(CalendarUtils.getCurrentCalendarID((HttpServletRequest) null));
        assertNull(CalendarUtils.getCurrentCalendarID((HttpSession) null));
    }

    @Test
    void timestampIsFormattedWithTheSessionsZoneLabel() {
        MockHttpSession s = session(Locale.US, NEW_YORK, "gregorian");
        assertEquals("Mar 11, 2024, 10:00\u202fAM EDT", CalendarUtils.formatDateTimeWithTimeZoneLabel(s, T));
        // 14:00Z on 11 January is 9:00 AM EST, so the label follows the date being formatted, not
        // the current date.
        assertEquals("Jan 11, 2024, 9:00\u202fAM EST",
            CalendarUtils.formatDateTimeWithTimeZoneLabel(s, at("2024-01-11T14:00:00Z")));
        // A null timestamp gives an empty string, not null.
        assertEquals("", CalendarUtils.formatDateTimeWithTimeZoneLabel(s, (Timestamp) null));
    }
}
