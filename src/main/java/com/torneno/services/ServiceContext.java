package com.torneno.services;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The context of a service caller: its locale, time zone and calendar id.
 */
public class ServiceContext {
    private final Locale locale;
    private final TimeZone timeZone;
    private final String calendarID;

    public ServiceContext(Locale locale, TimeZone timeZone, String calendarID) {
        this.locale = locale;
        this.timeZone = timeZone;
        this.calendarID = calendarID;
    }

    public Locale getLocale() {
        return locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getCalendarID() {
        return calendarID;
    }
}
