package com.torneno.util;

import com.ibm.icu.util.TimeZone;

/**
 * ICU time zone helpers of the suite.
 */
public final class TimeZoneUtilsICU {
    private TimeZoneUtilsICU() {
    }

    /**
     * Returns the ICU time zone of the given id.
     *
     * @param id the time zone id
     * @return the zone of that id, or GMT if the id is null or unknown to ICU
     */
    public static TimeZone getTimeZoneOrGMT(String id) {
        // ICU answers an unknown id with the "Etc/Unknown" zone rather than null.
        TimeZone tz = (id == null) ? null : TimeZone.getTimeZone(id);
        if (tz == null || TimeZone.UNKNOWN_ZONE_ID.equals(tz.getID())) {
            return TimeZone.getTimeZone("GMT");
        }
        return tz;
    }
}
