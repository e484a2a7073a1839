package com.torneno.ap2;

import com.ibm.icu.text.DateFormat;

/**
 * The {@link DateFormat} styles the suite displays dates and times with.
 */
public final class DateTimeConfig {
    /**
     * Style of displayed dates.
     */
    public static final int DATE_DISPLAY_FORMAT = DateFormat.MEDIUM;

    /**
     * Style of displayed times, without seconds: the "with seconds" formatters use MEDIUM instead.
     */
    public static final int TIME_DISPLAY_FORMAT = DateFormat.SHORT;

    /**
     * Style of the dates shown in the calendar widget.
     */
    public static final int CALENDAR_DATE_DISPLAY_FORMAT = DateFormat.LONG;

    private DateTimeConfig() {
    }
}
