package com.torneno.globalization;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * <code>TabularIslamicCalendar</code> is a subclass of Calendar that implements the tabular version of the Islamic
 * Calendar.</p>
 * <p>
 * The calendar can be based on one of two epochs (EPOCH_A or EPOCH_B), which differ by one Julian day, and on one
 * of several tabular types that select the leap year formula.</p>
 */

public class TabularIslamicCalendar extends Calendar {

    /**
     * magic Serialization UID
     */
    private static final long serialVersionUID = 4100117274084345828L;

    /**
     * Constants for representing the months of the Islamic year
     */
    public static final int MUHARRAM = 0;
    public static final int SAFAR = 1;
    public static final int RABI_1 = 2;
    public static final int RABI_2 = 3;
    public static final int JUMADA_1 = 4;
    public static final int JUMADA_2 = 5;
    public static final int RAJAB = 6;
    public static final int SHABAN = 7;
    public static final int RAMADAN = 8;
    public static final int SHAWWAL = 9;
    public static final int DHU_AL_QIDAH = 10;
    public static final int DHU_AL_HIJJAH = 11;

    /**
     * Constants for representing the type of the Islamic year
     */
    public static final int TYPE_1 = 1; // uses formula to determine leap years
    public static final int TYPE_2 = 2; // uses formula to determine leap years
    public static final int TYPE_3 = 3; // uses formula to determine leap years
    public static final int TYPE_4 = 4; // uses formula to determine leap years

    /**
     * Constants representing the epoch (basis) of the Islamic Calendar
     */
    public static final String EPOCH_A = "A"; // default value otherwise
    public static final String EPOCH_B = "B"; // not default value

    /**
     * The Julian day number of the first day of EPOCH_A Islamic date
     */
    private static final int ISLAMIC_EPOCH_15_BASED = 1948439;

    /**
     * The Julian day number of the first day of EPOCH_B Islamic date
     */
    private static final int ISLAMIC_EPOCH_16_BASED = 1948440;

    /**
     * The type of the tabular calendar for use in internal calculations
     */
    private int tabularCalendarType;

    /**
     * The base epoch (A or B) of this calendar
     */
    private int islamicEpoch = ISLAMIC_EPOCH_15_BASED; // default

    /**
     * Construct a default TabularIslamicCalendar object using the default time zone and locale.
     */
    public TabularIslamicCalendar() {
        this(TimeZone.getDefault(), ULocale.getDefault());
    }

    /**
     * Constructs a TabularIslamicCalendar based on the current time in the given time zone using the default locale.
     *
     * @param zone
     *            The given time zone.
     */
    public TabularIslamicCalendar(TimeZone zone) {
        this(zone, ULocale.getDefault());
    }

    /**
     * Constructs a TabularIslamicCalendar based on the current time in the default time zone using the given locale.
     *
     * @param locale
     *            The given locale.
     */
    public TabularIslamicCalendar(Locale locale) {
        this(TimeZone.getDefault(), locale);
    }

    /**
     * Constructs a TabularIslamicCalendar based on the current time in the default time zone using the given ULocale.
     *
     * @param locale
     *            The given locale.
     */

    public TabularIslamicCalendar(ULocale locale) {
        this(TimeZone.getDefault(), locale);
    }

    /**
     * Constructs a TabularIslamicCalendar based on the current time in the given time zone with the given locale with
     * the given Tabular Type and epoch.
     *
     * @param type
     *            The tabular calendar type.
     * @param epoch
     *            The epoch (A or B). Empty or unknown values select Epoch A.
     * @param zone
     *            The time zone for the new calendar.
     * @param locale
     *            The locale for the new calendar.
     */
    public TabularIslamicCalendar(int type, String epoch, TimeZone zone, Locale locale) {
        super(zone, locale); // parent class will create this calendar, but we need to update
        // Matching is case-insensitive, so "b" selects epoch B. Null, empty or any other text
        // gives epoch A, one Julian day earlier.
        if (StringUtils.isEmpty(epoch)) {
            islamicEpoch = ISLAMIC_EPOCH_15_BASED; // assume default EPOCH_A
        } else if (EPOCH_B.equalsIgnoreCase(epoch)) {
            islamicEpoch = ISLAMIC_EPOCH_16_BASED;
        } else { // EPOCH_A or anything else defaults back to EPOCH_A
            islamicEpoch = ISLAMIC_EPOCH_15_BASED;
        }
        this.setTabularCalendarType(type);

        // Called only after the epoch and type are set, so the fields computed from this time use
        // them.
        setTimeInMillis(System.currentTimeMillis());

    }

    /**
     * Constructs a TabularIslamicCalendar based on the current time in the given time zone with the given locale.
     *
     * @param zone
     *            The time zone for the new calendar.
     * @param locale
     *            The locale for the new calendar.
     */
    public TabularIslamicCalendar(TimeZone zone, Locale locale) {
        // Without a type argument tabularCalendarType stays 0, which every switch sends to its
        // default branch. The epoch stays at its default, EPOCH_A.
        super(zone, locale);
        setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * Constructs a TabularIslamicCalendar based on the current time in the given time zone with the given locale.
     *
     * @param zone
     *            The time zone for the new calendar.
     * @param locale
     *            The ULocale for the new calendar.
     */
    public TabularIslamicCalendar(TimeZone zone, ULocale locale) {
        super(zone, locale);
        setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * Constructs a TabularIslamicCalendar based on the given Date using the default time zone and the default locale.
     *
     * @param date
     *            The date from which the object constructed.
     */
    public TabularIslamicCalendar(Date date) {
        super(TimeZone.getDefault(), ULocale.getDefault());
        this.setTime(date);
    }

    /**
     * Constructs a TabularIslamicCalendar with the given year, month and date using the default time zone and default
     * locale.
     *
     * @param year
     *            The value used to set the YEAR time field in the calendar.
     * @param month
     *            The value used to set the MONTH time field in the calendar. Note that the month value is
     *            0-based. e.g., Muharram is 0.
     * @param date
     *            The value used to set the DATE time field in the calendar.
     */
    public TabularIslamicCalendar(int year, int month, int date) {
        super(TimeZone.getDefault(), ULocale.getDefault());
        // Fields are only set here. The month is 0-based, so Muharram is 0.
        this.set(YEAR, year);
        this.set(MONTH, month);
        this.set(DAY_OF_MONTH, date);
    }

    /**
     * Constructs TabularIslamicCalendar with the given year, month, date, hour, minute and second using the default
     * time zone and default locale.
     *
     * @param year
     *            The value used to set the YEAR time field in the calender.
     * @param month
     *            The value used to set the MONTH time field in the calender. Note that the month value is
     *            0-based. e.g., Muharram is 0.
     * @param date
     *            The value used to set the DATE time field in the calendar.
     * @param hour
     *            The value used to set the HOUR time field in the calendar.
     * @param minute
     *            The value used to set the MINUTE time field in the calendar.
     * @param second
     *            The value used to set the SECOND time field in the calendar.
     */
    public TabularIslamicCalendar(int year, int month, int date, int hour, int minute, int second) {
        super(TimeZone.getDefault(), ULocale.getDefault());
        this.set(YEAR, year);
        this.set(MONTH, month);
        this.set(DAY_OF_MONTH, date);
        this.set(HOUR_OF_DAY, hour);
        this.set(MINUTE, minute);
        this.set(SECOND, second);
    }

    /*
     * Per field: {Minimum, Greatest minimum, Least maximum, Maximum}. Field Values: ERA=0; YEAR=1; MONTH=2;
     * WEEK_OF_YEAR=3; WEEK_OF_MONTH=4; DAY_OF_MONTH=5; DAY_OF_YEAR = 6; DAY_OF_WEEK=7;
     * DAY_OF_WEEK_IN_MONTH=8; AM_PM=9; HOUR=10; HOUR_OF_DAY=11; MINUTE=12;
     * SECOND=13; MILLISECOND=14; ZONE_OFFSET=15; DST_OFFSET=16; YEAR_WOY=17;
     * DOW_LOCAL=18; EXTENDED_YEAR=19; JULIAN_DAY=20; MILLISECONDS_IN_DAY=21;
     */
    private static final int[][] LIMITS = { { 0, 0, 0, 0 }, // ERA
            { 1, 1, 5000000, 5000000 }, // YEAR
            { 0, 0, 11, 11 }, // MONTH
            { 1, 1, 51, 52 }, // WEEK_OF_YEAR
            { 0, 0, 5, 6 }, // WEEK_OF_MONTH
            { 1, 1, 29, 30 }, // DAY_OF_MONTH
            { 1, 1, 354, 355 }, // DAY_OF_YEAR
            {}, // DAY_OF_WEEK
            { -1, -1, 4, 5 }, // DAY_OF_WEEK_IN_MONTH
            {}, // AM_PM
            {}, // HOUR
            {}, // HOUR_OF_DAY
            {}, // MINUTE
            {}, // SECOND
            {}, // MILLISECOND
            {}, // ZONE_OFFSET
            {}, // DST_OFFSET
            { -5000001, -5000001, 5000001, 5000001 }, // YEAR_WOY
            {}, // DOW_LOCAL
            { -5000000, -5000000, 5000000, 5000000 }, // EXTENDED_YEAR
            {}, // JULIAN_DAY
            {} // MILLISECONDS_IN_DAY
    };

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.icu.util.Calendar#handleGetLimit(int, int)
     */
    @Override
    protected int handleGetLimit(int field, int limitType) {
        // Rows are indexed by field number and columns by limit type, MINIMUM 0 to MAXIMUM 3.
        // Reading one of the empty rows would throw ArrayIndexOutOfBoundsException.
        return LIMITS[field][limitType];
    }

    /*
     * Whether the given year is a leap year for the given tabular type.
     */
    private static final boolean isLeapYear(int year, int aType) {
        switch (aType) {
        case TYPE_1:
            // A 30-year cycle holds 11 leap years. For type 1, year 2 gives (15 + 22) % 30 = 7, a
            // leap year, and year 1 gives 26, a common year.
            return (15 + (11 * year)) % 30 < 11;
        case TYPE_2:
            return (14 + (11 * year)) % 30 < 11;
        case TYPE_3:
            return (11 + (11 * year)) % 30 < 11;
        case TYPE_4:
            return (9 + (11 * year)) % 30 < 11;
        default:
            return (14 + (11 * year)) % 30 < 11;
        }
    }

    /*
     * Days from the epoch to the first day of the given year.
     */
    private static long yearStart(int year, int aType) {

        switch (aType) {
        case TYPE_1:
            // This is 354 days per elapsed year plus the leap days before this year. For type 1,
            // year 1 gives 0 + floor(15 / 30) = 0, and year 2 gives 354 + floor(26 / 30) = 354.
            return (year - 1) * 354 + (long) Math.floor((4 + (11 * year)) / 30.0);
        case TYPE_2:
            return (year - 1) * 354 + (long) Math.floor((3 + (11 * year)) / 30.0);
        case TYPE_3:
            return (year - 1) * 354 + (long) Math.floor((11 * year) / 30.0);
        case TYPE_4:
            return (year - 1) * 354 + (long) Math.floor((-2 + (11 * year)) / 30.0);
        default:
            return (year - 1) * 354 + (long) Math.floor((3 + (11 * year)) / 30.0);
        }

    }

    /*
     * Days from the epoch to the first day of the given month (0-based) of the given year.
     */
    private static long monthStart(int year, int month, int aType) {
        switch (aType) {
        case TYPE_1:
            // Months alternate 30 and 29 days, so ceil(29.5 * month) counts the days before the
            // month: Safar (1) starts at day 30 and Rabi 1 (2) at day 59.
            return (long) Math.ceil(29.5 * month) + (year - 1) * 354 + (long) Math.floor((4 + (11 * year)) / 30.0);
        case TYPE_2:
            return (long) Math.ceil(29.5 * month) + (year - 1) * 354 + (long) Math.floor((3 + (11 * year)) / 30.0);
        case TYPE_3:
            return (long) Math.ceil(29.5 * month) + (year - 1) * 354 + (long) Math.floor((11 * year) / 30.0);
        case TYPE_4:
            return (long) Math.ceil(29.5 * month) + (year - 1) * 354 + (long) Math.floor((-2 + (11 * year)) / 30.0);
        default:
            return (long) Math.ceil(29.5 * month) + (year - 1) * 354 + (long) Math.floor((3 + (11 * year)) / 30.0);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.icu.util.Calendar#handleGetMonthLength(int, int)
     */
    @Override
    protected int handleGetMonthLength(int extendedYear, int month) {
        // Even months (Muharram is 0) have 30 days and odd ones 29. The leap day goes to Dhu
        // al-Hijjah, raising it from 29 to 30.
        int length = 29 + (month + 1) % 2;
        if (month == TabularIslamicCalendar.DHU_AL_HIJJAH && isLeapYear(extendedYear, this.tabularCalendarType)) {
            length++;
        }

        return length;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.icu.util.Calendar#handleGetYearLength(int)
     */
    @Override
    protected int handleGetYearLength(int extendedYear) {
        // A common year has 354 days and a leap year 355.
        return 354 + (isLeapYear(extendedYear, this.tabularCalendarType) ? 1 : 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.icu.util.Calendar#handleComputeMonthStart(int, int, boolean)
     */
    @Override
    protected int handleComputeMonthStart(int extendedYear, int month, boolean useMonth) {
        // Following the ICU contract, this returns the Julian day before the month's first day:
        // year 1, Muharram gives 0 + epoch - 1. A month outside 0 to 11, as add and roll leave it,
        // is carried into the year first.
        extendedYear += Math.floorDiv(month, 12);
        month = Math.floorMod(month, 12);
        return (int) monthStart(extendedYear, month, this.tabularCalendarType) + islamicEpoch - 1;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.icu.util.Calendar#handleGetExtendedYear()
     */
    @Override
    protected int handleGetExtendedYear() {
        int year;
        // Uses whichever of EXTENDED_YEAR and YEAR was set more recently, and year 1 if neither is
        // set.
        if (this.newerField(EXTENDED_YEAR, YEAR) == EXTENDED_YEAR) {
            year = internalGet(EXTENDED_YEAR, 1); // Default to year 1
        } else {
            year = internalGet(YEAR, 1); // Default to year 1
        }
        return year;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.icu.util.Calendar#handleComputeFields(int)
     */
    @Override
    protected void handleComputeFields(int julianDay) {
        int year, month, dayOfMonth, dayOfYear;
        long monthStart;
        final int yearCalcConstant;
        switch (this.tabularCalendarType) {
        case TYPE_1:
            // 10631 is the number of days in a 30-year cycle (30 * 354 + 11), and this constant
            // shifts the division so that each year's first day falls in that year. For type 1
            // with diff 354, the first day of year 2: floor((10620 + 10645) / 10631) = 2.
            yearCalcConstant = 10645;
            break;
        case TYPE_2:
            yearCalcConstant = 10646;
            break;
        case TYPE_3:
            yearCalcConstant = 10649;
            break;
        case TYPE_4:
            yearCalcConstant = 10651;
            break;
        default:
            yearCalcConstant = 10646;
            break;

        }
        // diff is 0 on the epoch's first day, which is 1 Muharram of year 1.
        long diff = julianDay - islamicEpoch;

        year = (int) Math.floor((30 * diff + yearCalcConstant) / 10631.0);

        month = (int) Math.ceil((diff - 29 - yearStart(year, this.tabularCalendarType)) / 29.5);
        // The estimate can reach 12 at a year's end. For type 1 with diff 708, the last day of
        // leap year 2: ceil((708 - 29 - 354) / 29.5) = 12, so the clamp keeps it in Dhu al-Hijjah,
        // giving day 30.
        month = Math.min(month, 11);

        monthStart = monthStart(year, month, this.tabularCalendarType);
        dayOfMonth = (int) (diff - monthStart) + 1;

        dayOfYear = (int) (diff - monthStart(year, 0, this.tabularCalendarType) + 1);

        // A single era 0 is used, and YEAR and EXTENDED_YEAR always hold the same value.
        internalSet(ERA, 0);
        internalSet(YEAR, year);
        internalSet(EXTENDED_YEAR, year);
        internalSet(MONTH, month);
        internalSet(DAY_OF_MONTH, dayOfMonth);
        internalSet(DAY_OF_YEAR, dayOfYear);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.icu.util.Calendar#getType()
     */
    @Override
    public String getType() {
        return "islamic";
    }

    public int getTabularCalendarType() {
        return tabularCalendarType;
    }

    public void setTabularCalendarType(int aTabularCalendarType) {
        // Any int is accepted. Values other than 1 to 4 follow the default branch of each switch.
        this.tabularCalendarType = aTabularCalendarType;
    }

}
