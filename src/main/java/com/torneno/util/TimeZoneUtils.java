package com.torneno.util;

import java.util.TimeZone;

import javax.servlet.http.HttpSession;

/**
 * Time zone helpers of the suite.
 */
public final class TimeZoneUtils {
    /**
     * The GMT zone.
     */
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /**
     * Name of the session attribute that holds the user's current {@link TimeZone}.
     */
    public static final String CURRENT_TIME_ZONE_ATTRIBUTE = "currentTimeZone";

    private TimeZoneUtils() {
    }

    /**
     * Returns the time zone the session holds.
     *
     * @param session the http session
     * @return the session's time zone, or null if it holds none
     */
    public static TimeZone getCurrentTimeZone(HttpSession session) {
        return (TimeZone) session.getAttribute(CURRENT_TIME_ZONE_ATTRIBUTE);
    }
}
