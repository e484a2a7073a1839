package com.torneno.globalization;

import com.torneno.ap2.DateTimeConfig;
import com.torneno.i18n.LocaleUtils;
import com.torneno.util.TimeZoneUtils;
import com.ibm.icu.text.DateFormat;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Class to create calendar formatters with currently selected calendar ids, locales and timezones.
 */
public class CalendarUtils extends BaseCalendarUtils {

    /**
     * Creates a DateFormat with the currently selected locale, calendar and timezone
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of DatetimePicker format
     */
    public static DateFormat getDatetimePickerFormatter(HttpSession session) {
        // Locale, time zone and calendar id are read from the session on every call, so a change
        // to any of them takes effect with the next formatter.
        Locale locale = LocaleUtils.getCurrentLocale(session);
        TimeZone tz = TimeZoneUtils.getCurrentTimeZone(session);
        String calendarId = getCurrentCalendarID(session);

        return getDatetimePickerFormatter(locale, tz, calendarId);
    }

    /**
     * Creates a DateFormat with the currently selected locale and calendar id
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of DatePicker format
     */
    public static DateFormat getDatePickerFormatter(HttpSession session) {
        // Date-only formatters take no time zone, only the locale and calendar id.
        Locale locale = LocaleUtils.getCurrentLocale(session);
        String calendarId = getCurrentCalendarID(session);
        return getDatePickerFormatter(locale, calendarId);
    }

    /**
     * Creates a DateFormat with the currently selected locale and calendar id used by the dateTime picker
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of TimePicker format
     */
    public static DateFormat getTimePickerFormatter(HttpSession session) {
        Locale locale = LocaleUtils.getCurrentLocale(session);
        String calendarId = getCurrentCalendarID(session);

        return getTimePickerFormatter(locale, calendarId);
    }

    /**
     * Creates a DateFormat to display the date or date-time expressed in the particular Timestamp type object
     * 
     * @param sqlTimestampSupClass SqlTimestampSupClass. Class of Object to format
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of display object
     */
    public static DateFormat getDisplayFormatter(Class<? extends Date> sqlTimestampSupClass, HttpSession session) {
        Locale locale = LocaleUtils.getCurrentLocale(session);
        TimeZone tz = TimeZoneUtils.getCurrentTimeZone(session);
        String calendarId = getCurrentCalendarID(session);

        return getDisplayFormatter(sqlTimestampSupClass, locale, tz, calendarId);
    }

    /**
     * Creates DateFormat that displays DateTime with Seconds
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat with fix format
     */
    public static DateFormat getDatetimeWithSecondsDisplayFormatter(HttpSession session) {
        Locale locale = LocaleUtils.getCurrentLocale(session);
        TimeZone tz = TimeZoneUtils.getCurrentTimeZone(session);
        String calendarId = getCurrentCalendarID(session);

        // Unlike getDatetimeDisplayFormatter, the display formats are passed explicitly here: the
        // MEDIUM time style is what adds the seconds.
        return getDatetimeDisplayFormatter(locale, tz, calendarId, DateTimeConfig.DATE_DISPLAY_FORMAT,
                DateFormat.MEDIUM);
    }

    /**
     * Creates a DateFormat to display date-time expressed in the particular Timestamp type object
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of DateTime display object
     */
    public static DateFormat getDatetimeDisplayFormatter(HttpSession session) {
        Locale locale = LocaleUtils.getCurrentLocale(session);
        TimeZone tz = TimeZoneUtils.getCurrentTimeZone(session);
        String calendarId = getCurrentCalendarID(session);

        return getDatetimeDisplayFormatter(locale, tz, calendarId);
    }

    /**
     * Creates a DateFormat to display only the date expressed in the particular Timestamp type object
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of Date display object
     */
    public static DateFormat getDateDisplayFormatter(HttpSession session) {
        Locale locale = LocaleUtils.getCurrentLocale(session);
        String calendarId = getCurrentCalendarID(session);
        return getDateDisplayFormatter(locale, calendarId);
    }

    /**
     * Creates a DateFormat to display only the time on the day expressed in the particular Timestamp type object
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of Time display object
     */
    public static DateFormat getTimeDisplayFormatter(HttpSession session) {
        Locale locale = LocaleUtils.getCurrentLocale(session);
        String calendarId = getCurrentCalendarID(session);
        return getTimeDisplayFormatter(locale, calendarId);

    }

    /**
     * Creates a DateFormat to display only the date in the calendarwidget
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of Date display object in the calendarwidget, or null if there is no session
     */
    public static DateFormat getCalendarDateDisplayFormatter(HttpSession session) {
        // Unlike the other session methods, the calendar widget formatters check for a missing
        // session and return null instead of a formatter, so callers must handle null.
        if (session == null)
            return null;
        Locale locale = LocaleUtils.getCurrentLocale(session);
        String calendarId = getCurrentCalendarID(session);
        return getCalendarDateDisplayFormatter(locale, calendarId);
    }

    /**
     * Creates a DateFormat to display only the time in the calendarwidget
     * 
     * @param session The http session with the parameters locale and calendarId set
     * @return DateFormat of Time display object in the calendarwidget, or null if there is no session
     */
    public static DateFormat getCalendarTimeDisplayFormatter(HttpSession session) {
        if (session == null)
            return null;
        Locale locale = LocaleUtils.getCurrentLocale(session);
        String calendarId = getCurrentCalendarID(session);
        return getCalendarTimeDisplayFormatter(locale, calendarId);
    }

    /**
     * Get the current calendar id
     * 
     * @param request HttpServletRequest
     * @return The calendarId or null
     */
    public static String getCurrentCalendarID(HttpServletRequest request) {
        // A null request yields null, the same result as an unset calendar attribute.
        if (request == null) {
            return null;
        }
        // getSession() creates a session when the request has none. In that case the attribute is
        // unset and null comes back.
        HttpSession session = request.getSession();
        return (String) session.getAttribute("currentEnabledCalendarID");
    }

    /**
     * Get the current calendar id
     * 
     * @param session HttpSession
     * @return The calendarId or null
     */
    public static String getCurrentCalendarID(HttpSession session) {
        if (session == null) {
            return null;
        }
        // Null when no calendar has been selected in this session.
        return (String) session.getAttribute("currentEnabledCalendarID");
    }

    /**
     * Formats the given timestamp with the locale, timezone and calendar of the session.
     * 
     * @param session HttpSession
     * @param dateToFormat the timestamp to format
     * @return The formatted date-time string, or an empty string if the timestamp is null
     */
    public static String formatDateTimeWithTimeZoneLabel(HttpSession session, Timestamp dateToFormat) {
        // A null timestamp gives an empty string, so callers can concatenate the result without a
        // null check.
        if (dateToFormat == null) {
            return "";
        }

        // The runtime class is passed so the formatter matches the concrete Date subtype, which
        // here is always Timestamp or a subclass of it.
        Class<? extends Date> dateClass = dateToFormat.getClass();
        DateFormat formatter = getDisplayFormatter(dateClass, session);
        return formatter.format(dateToFormat);
    }
}
