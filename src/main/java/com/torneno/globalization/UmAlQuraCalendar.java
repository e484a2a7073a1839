package com.torneno.globalization;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.util.Date;
import java.util.Locale;

/**
 * ICU calendar for the Umm al-Qura variant of the Islamic calendar. Julian days from MIN_JDN to
 * MAX_JDN are converted through the UmmAlQuraAlgorithm table, and all other days use the 30-year
 * tabular arithmetic.
 */
public class UmAlQuraCalendar extends Calendar
{
	private static final long serialVersionUID = 4100117274084345828L;

	 /**
     * Constant for Muharram, the first month of the Islamic year.
     */
    public static final int MUHARRAM = 0;
    
    /**
     * Constant for Safar, the second month of the Islamic year.
     */
    public static final int SAFAR = 1;
    
    /**
     * Constant for Rabi1, the third month of the Islamic year.
     */
    public static final int RABI_1 = 2;
    
    /**
     * Constant for Rabi2, the fourth month of the Islamic year.
     */
    public static final int RABI_2 = 3;
    
    /**
     * Constant for Jumada1, the fifth month of the Islamic year.
     */
    public static final int JUMADA_1 = 4;
    
    /**
     * Constant for Jumada2, the sixth month of the Islamic year.
     */
    public static final int JUMADA_2 = 5;
    
    /**
     * Constant for Rajab, the seventh month of the Islamic year.
     */
    public static final int RAJAB = 6;
    
    /**
     * Constant for Sha'ban, the eighth month of the Islamic year.
     */
    public static final int SHABAN = 7;
    
    /**
     * Constant for Ramadan, the ninth month of the Islamic year.
     */
    public static final int RAMADAN = 8;
    
    /**
     * Constant for Shawwal, the tenth month of the Islamic year.
     */
    public static final int SHAWWAL = 9;
    
    /**
     * Constant for Dhu al-Qi'dah, the eleventh month of the Islamic year.
     */
    public static final int DHU_AL_QIDAH = 10;
    
    /**
     * Constant for Dhu al-Hijjah, the twelfth month of the Islamic year.
     */
    public static final int DHU_AL_HIJJAH = 11;
	
    /**
     * Julian day number used as the Islamic epoch
     */
    private static final int ISLAMIC_EPOCH_15_BASED = 1948439;
    
    private int tabularCalendarType;
    
    private static int ISLAMIC_EPOCH = ISLAMIC_EPOCH_15_BASED;
    
    public UmAlQuraCalendar()
    {
        this(TimeZone.getDefault(), ULocale.getDefault());
    }
    
    public UmAlQuraCalendar(TimeZone zone)
    {
        this(zone, ULocale.getDefault());
    }
    
    public UmAlQuraCalendar(Locale aLocale)
    {
        this(TimeZone.getDefault(), aLocale);
    }

    public UmAlQuraCalendar(ULocale locale)
    {
        this(TimeZone.getDefault(), locale);
    }
    
    public UmAlQuraCalendar(int tabularCalendarType, String epoch, TimeZone zone, Locale aLocale) {
      super(zone,aLocale);
      setTabularCalendarType(tabularCalendarType);
      // Start at the current instant so the fields are defined before any set call.
      this.setTimeInMillis(System.currentTimeMillis());
    }
    
    public UmAlQuraCalendar(TimeZone zone, Locale aLocale)
    {
      super(zone, aLocale);
      this.setTimeInMillis(System.currentTimeMillis());
    }

    public UmAlQuraCalendar(TimeZone zone, ULocale locale)
    {
        super(zone, locale);
        this.setTimeInMillis(System.currentTimeMillis());
    }
    
    public UmAlQuraCalendar(Date date)
    {
        super(TimeZone.getDefault(), ULocale.getDefault());
        this.setTime(date);
    }
    
    /**
     * Months are 0-based here, as in the constants above, so MUHARRAM is 0.
     */
    public UmAlQuraCalendar(int year, int month, int date)
    {
        super(TimeZone.getDefault(), ULocale.getDefault());
        set(YEAR, year);
        set(MONTH, month);
        set(DATE, date);
    }
    
    public UmAlQuraCalendar(int year, int month, int date, 
            int hour, int minute, int second)
    {
    	super(TimeZone.getDefault(), ULocale.getDefault());
        set(YEAR, year);
        set(MONTH, month);
        set(DATE, date);
        set(HOUR_OF_DAY, hour);
        set(MINUTE, minute);
        set(SECOND, second);
    }
    
    /**
     * One row per ICU field constant, in field order, with MINIMUM, GREATEST_MINIMUM,
     * LEAST_MAXIMUM and MAXIMUM columns. Empty rows are for fields whose limits ICU Calendar works
     * out itself without calling handleGetLimit.
     */
    private static final int[][] LIMITS = {
		      // ERA
		      { 0, 0, 0, 0 },
		      // YEAR
		      { 1, 1, 5000000, 5000000 },
		      // MONTH
		      { 0, 0, 11, 11 },
		      // WEEK_OF_YEAR
		      { 1, 1, 51, 52 },
		      // WEEK_OF_MONTH
		      { 0, 0, 5, 6 },
		      // DAY_OF_MONTH
		      { 1, 1, 29, 30 },
		      // DAY_OF_YEAR
		      { 1, 1, 354, 355 },
		      // DAY_OF_WEEK
		      new int[0],
		      // DAY_OF_WEEK_IN_MONTH
		      { -1, -1, 4, 5 },
		      // AM_PM
		      new int[0],
		      // HOUR
		      new int[0],
		      // HOUR_OF_DAY
		      new int[0],
		      // MINUTE
		      new int[0],
		      // SECOND
		      new int[0],
		      // MILLISECOND
		      new int[0],
		      // ZONE_OFFSET
		      new int[0],
		      // DST_OFFSET
		      new int[0],
		      // YEAR_WOY
		      { -(5000001), -(5000001), 5000001, 5000001 },
		      // DOW_LOCAL
		      new int[0],
		      // EXTENDED_YEAR
		      { -(5000000), -(5000000), 5000000, 5000000 },
		      // JULIAN_DAY
		      new int[0],
		      // MILLISECONDS_IN_DAY
		      new int[0],
		    };
    
    private static final int MAX_JDN = 2462270;
    private static final int MIN_JDN = 2415140;
    
    /**
     * field and limitType index LIMITS directly, so the row order must match the ICU field
     * numbers.
     */
    protected int handleGetLimit(int field, int limitType) {
		return LIMITS[field][limitType];
    }
    
    /**
     * Tabular 30-year cycle with 11 leap years. Year 2 gives (14 + 22) % 30 = 6, a leap year; year
     * 1 gives 25, a common year.
     */
    private static final boolean isLeapYear(int year) {
		// 2,5,7,10,13,16,18,21,24,26,29 - leap years
		return ((14 + 11 * year) % 30) < 11;
    }
    
    /**
     * Days from the epoch to the first day of the year: 354 per year plus the leap days so far.
     * Year 2 gives 354 + floor(25 / 30) = 354. Year 3 gives 708 + floor(36 / 30) = 709, because
     * year 2 has 355 days.
     */
    private static long yearStart(int year, int type) {
		return (year - 1) * 354 + (long) Math.floor((3 + 11 * year) / 30.0);
    }
    
    /**
     * Days from the epoch to the first day of the 0-based month. Years outside the table use the
     * arithmetic; for table years the loop adds month lengths from GetDaysInMonth to the first day
     * of the year's table row.
     */
    private static long monthStart(int year, int month, int type) {
        long calculatedValue = 0;
        // Total number of days that have passed since the year
        if ((year < UmmAlQuraAlgorithm.MIN_CALENDAR_YEAR || year > UmmAlQuraAlgorithm.MAX_CALENDAR_YEAR))
        {
            calculatedValue = (long) Math.ceil(29.5 * month) + (year - 1) * 354 + (long)Math.floor((3 + 11 * year) / 30.0);
       } 
       else {
               int totalDays = 0;
               for (int monthIteration = 0; monthIteration < month; monthIteration++)
               {
                   totalDays += UmmAlQuraAlgorithm.GetDaysInMonth(year, monthIteration);
               }
               // The row's start is in epoch milliseconds, a whole number of days.
               calculatedValue = totalDays + UmmAlQuraAlgorithm.HIJRI_YEAR_INFO[(int)(year - UmmAlQuraAlgorithm.MIN_CALENDAR_YEAR)][1]
                       / UmmAlQuraAlgorithm.MILLI_SECOND_IN_A_DAY + EPOCH_JULIAN_DAY - ISLAMIC_EPOCH;
       }
         return calculatedValue;
     }
    protected int handleGetMonthLength(int extendedYear, int month) {
       		
		return UmmAlQuraAlgorithm.GetDaysInMonth(extendedYear, month);
    }
    protected int handleGetYearLength(int extendedYear) {
            int totalDays = 0;
            for (int monthIteration = 0; monthIteration < 12; monthIteration++)
            {
                totalDays += UmmAlQuraAlgorithm.GetDaysInMonth(extendedYear, monthIteration);
            }
            return totalDays;
     }
    /**
     * ICU expects the Julian day before the first of the month, hence the minus 1. Year 1, month 0
     * gives 0 + 1948439 - 1 = 1948438. A month outside 0 to 11, as add and roll leave it, is
     * carried into the year first.
     */
    protected int handleComputeMonthStart(int eyear, int month,
			boolean useMonth) {
        eyear += Math.floorDiv(month, 12);
        month = Math.floorMod(month, 12);
        return (int)monthStart(eyear, month, tabularCalendarType) + ISLAMIC_EPOCH - 1; 
    }
    
    protected int handleGetExtendedYear() {
		int year;
		// Use whichever of EXTENDED_YEAR and YEAR was set last; either one defaults to 1. With a
		// single era the two carry the same value.
		if (newerField(EXTENDED_YEAR, YEAR) == EXTENDED_YEAR) {
		    year = internalGet(EXTENDED_YEAR, 1);
		} else {
		    year = internalGet(YEAR, 1);
		}
		return year;
    }
    
    protected int getTotalDaysToMonth(int month, int year)
    {
        int totalDays = 0;
        for (int monthIteration = 0; monthIteration < month; monthIteration++)
        {
            totalDays += UmmAlQuraAlgorithm.GetDaysInMonth(year, monthIteration);
        }
        return totalDays;
    }
    protected void handleComputeFields(int jd) {
        int year;
        int month;
        int dayOfMonth;
        int dayOfYear;
        if(jd >= MIN_JDN && jd <= MAX_JDN) {
            // Inside the table range: convert through the Umm al-Qura data
            Calendar hijriCalendar = Calendar.getInstance(TimeZone.getDefault(), ULocale.getDefault());
            hijriCalendar.set(Calendar.JULIAN_DAY, jd);
            Date date = hijriCalendar.getTime();
            UmmAlQuraDateParts hdate = UmmAlQuraAlgorithm.ConvertGregorianToHijri(date);
            year = hdate.getYear();
            // The converter returns a 1-based month, but ICU months are 0-based.
            month = hdate.getMonth() - 1 ;
            month = Math.min(month, DHU_AL_HIJJAH);
            dayOfMonth = hdate.getDay();
            dayOfYear = dayOfMonth + getTotalDaysToMonth(month, year);
        } else {
            int yearCalcConstant = 10646;
            // Now figure out the year, month, and day of the month
            long days = jd - ISLAMIC_EPOCH;
            // 10631 is the day count of one 30-year cycle, 30 * 354 + 11.
            year = (int)Math.floor(((30L * days) + yearCalcConstant) / 10631.0);
            // Estimate the month from the days into the year at an average of 29.5 days per month;
            // the next line caps it at the last month.
            month = (int)Math.ceil((days - 29L - yearStart(year, tabularCalendarType)) / 29.5);
            month = Math.min(month, DHU_AL_HIJJAH);
            dayOfMonth = (int)(days - monthStart(year, month, tabularCalendarType)) + 1;
            dayOfYear = (int)(days - monthStart(year, 0, tabularCalendarType) + 1L);
        }
        
        // Only one era exists, so YEAR and EXTENDED_YEAR always hold the same value.
        internalSet(ERA, 0);
        internalSet(YEAR, year);
        internalSet(EXTENDED_YEAR, year);
        internalSet(MONTH, month);
        internalSet(DAY_OF_MONTH, dayOfMonth);
        internalSet(DAY_OF_YEAR, dayOfYear);
    }
    /**
     * This method returns the DateTimeFormat type as provided by ICU 
     * default feature
     * 
     * @return - <code>"islamic"</code> - the calendar type
     */
    public String getType()
    {
        // ICU uses this type name to pick calendar-specific formatting data.
        return ISLAMIC_CALENDAR;
    }
    public static final String ISLAMIC_CALENDAR = "islamic";

	public int getTabularCalendarType() {
		return tabularCalendarType;
	}

	public void setTabularCalendarType(int tabularCalendarType) {
		this.tabularCalendarType = tabularCalendarType;
	}

}
