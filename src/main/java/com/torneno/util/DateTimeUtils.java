package com.torneno.util;

import com.ibm.icu.util.TimeZone;

/**
 * Date and time helpers of the suite.
 */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /**
     * Returns the given Java time zone as an ICU time zone.
     *
     * @param timeZone the Java time zone
     * @return the ICU zone of the same id, or GMT if ICU does not know that id
     */
    public static TimeZone toTimeZone(java.util.TimeZone timeZone) {
        return TimeZoneUtilsICU.getTimeZoneOrGMT(timeZone.getID());
    }
}
