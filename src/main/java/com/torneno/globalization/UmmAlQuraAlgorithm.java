package com.torneno.globalization;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Table-driven Umm al-Qura conversion for Hijri years 1318 to 1450. GetDaysInMonth falls back on
 * fixed alternating 29/30-day months outside that range.
 */
public class UmmAlQuraAlgorithm
{
    /**
     * 86,400,000 milliseconds.
     */
    static int MILLI_SECOND_IN_A_DAY = 24 * 60 * 60 * 1000;
    private static final int TOTAL_MONTHS_IN_YEAR = 12;
    private static final int DHU_AL_HIJJAH = 11;
    static short[] GMONTH = { 31, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31, 31 };

    // The code assumes that the first day in Hijri is known
    static long MIN_DATE = -2198707200000L; // 1318/1/1

    // Last millisecond before the start of 1451
    static long MAX_DATE = 1873411199999L;

    // Minimum year info is 1318
    static long MIN_CALENDAR_YEAR = 1318L;

    /**
     * Each HIJRI_YEAR_INFO row below is {month mask, first day of the year in epoch milliseconds},
     * indexed by year - 1318. If bit n of the mask is set, 0-based month n has 30 days, otherwise
     * 29; a mask of 5 (binary 101) makes months 0 and 2 thirty days long. The last row has mask 0
     * and starts at MAX_DATE + 1, so it only closes the final year.
     */
    static long MAX_CALENDAR_YEAR = 1450;

    // Now maintain the day data from 1318 to 1450
    static long[][] HIJRI_YEAR_INFO = {{746L,-2198707200000L},
    {1769L,-2168121600000L},
    {3794L,-2137449600000L},
    {3748L,-2106777600000L},
    {3402L,-2076192000000L},
    {2710L,-2045606400000L},
    {1334L,-2015020800000L},
    {2741L,-1984435200000L},
    {3498L,-1953763200000L},
    {2980L,-1923091200000L},
    {2889L,-1892505600000L},
    {2707L,-1861920000000L},
    {1323L,-1831334400000L},
    {2647L,-1800748800000L},
    {1206L,-1770076800000L},
    {2741L,-1739491200000L},
    {1450L,-1708819200000L},
    {3413L,-1678233600000L},
    {3370L,-1647561600000L},
    {2646L,-1616976000000L},
    {1198L,-1586390400000L},
    {2397L,-1555804800000L},
    {748L,-1525132800000L},
    {1749L,-1494547200000L},
    {1706L,-1463875200000L},
    {1365L,-1433289600000L},
    {1195L,-1402704000000L},
    {2395L,-1372118400000L},
    {698L,-1341446400000L},
    {1397L,-1310860800000L},
    {2994L,-1280188800000L},
    {1892L,-1249516800000L},
    {1865L,-1218931200000L},
    {1621L,-1188345600000L},
    {683L,-1157760000000L},
    {1371L,-1127174400000L},
    {2778L,-1096502400000L},
    {1748L,-1065830400000L},
    {3785L,-1035244800000L},
    {3474L,-1004572800000L},
    {3365L,-973987200000L},
    {2637L,-943401600000L},
    {685L,-912816000000L},
    {1389L,-882230400000L},
    {2922L,-851558400000L},
    {2898L,-820886400000L},
    {2725L,-790300800000L},
    {2635L,-759715200000L},
    {1175L,-729129600000L},
    {2359L,-698544000000L},
    {694L,-667872000000L},
    {1397L,-637286400000L},
    {3434L,-606614400000L},
    {3410L,-575942400000L},
    {2710L,-545356800000L},
    {2349L,-514771200000L},
    {605L,-484185600000L},
    {1245L,-453600000000L},
    {2778L,-422928000000L},
    {1492L,-392256000000L},
    {3497L,-361670400000L},
    {3410L,-330998400000L},
    {2730L,-300412800000L},
    {1238L,-269827200000L},
    {2486L,-239241600000L},
    {884L,-208569600000L},
    {1897L,-177984000000L},
    {1874L,-147312000000L},
    {1701L,-116726400000L},
    {1355L,-86140800000L},
    {2731L,-55555200000L},
    {1370L,-24883200000L},
    {2773L,5702400000L},
    {3538L,36374400000L},
    {3492L,67046400000L},
    {3401L,97632000000L},
    {2709L,128217600000L},
    {1325L,158803200000L},
    {2653L,189388800000L},
    {1370L,220060800000L},
    {2773L,250646400000L},
    {1706L,281318400000L},
    {1685L,311904000000L},
    {1323L,342489600000L},
    {2647L,373075200000L},
    {1198L,403747200000L},
    {2422L,434332800000L},
    {1388L,465004800000L},
    {2901L,495590400000L},
    {2730L,526262400000L},
    {2645L,556848000000L},
    {1197L,587433600000L},
    {2397L,618019200000L},
    {730L,648691200000L},
    {1497L,679276800000L},
    {3506L,709948800000L},
    {2980L,740620800000L},
    {2890L,771206400000L},
    {2645L,801792000000L},
    {693L,832377600000L},
    {1397L,862963200000L},
    {2922L,893635200000L},
    {3026L,924307200000L},
    {3012L,954979200000L},
    {2953L,985564800000L},
    {2709L,1016150400000L},
    {1325L,1046736000000L},
    {1453L,1077321600000L},
    {2922L,1107993600000L},
    {1748L,1138665600000L},
    {3529L,1169251200000L},
    {3474L,1199923200000L},
    {2726L,1230508800000L},
    {2390L,1261094400000L},
    {686L,1291680000000L},
    {1389L,1322265600000L},
    {874L,1352937600000L},
    {2901L,1383523200000L},
    {2730L,1414195200000L},
    {2381L,1444780800000L},
    {1181L,1475366400000L},
    {2397L,1505952000000L},
    {698L,1536624000000L},
    {1461L,1567209600000L},
    {1450L,1597881600000L},
    {3413L,1628467200000L},
    {2714L,1659139200000L},
    {2350L,1689724800000L},
    {622L,1720310400000L},
    {1373L,1750896000000L},
    {2778L,1781568000000L},
    {1748L,1812240000000L},
    {1701L,1842825600000L},
    { 0L, 1873411200000L }};

    public static long toTicks(Date inputDate)
    {
        // Date.getTimezoneOffset is in minutes west of UTC, so this turns UTC milliseconds into
        // default-zone wall time read as UTC. In UTC+3 the offset is -180, which adds 10,800,000
        // ms. The table start values are compared against this shifted value.
        return inputDate.getTime() - inputDate.getTimezoneOffset() * 60000;
    }

    /**
     * Convert Gregorian Date to Hijri Date
     * 
     * @param gdate
     *            - input Gregorian date to be converted
     * @return hijri date parts
     */
    public static UmmAlQuraDateParts ConvertGregorianToHijri(Date gdate)
    {
        // convert to local-time ticks
        long ticks = toTicks(gdate);

        // Check date is with in range
        if (ticks < MIN_DATE || ticks > MAX_DATE)
        {
            // Outside the table the result is null, and callers must check for it.
            return null;
        }

        // start the guess ..
        // check if its the exact day
        int hyear = 0;
        int hmonth = 1;
        // Linear scan from row 1 to the first row starting at or after ticks. The MAX_DATE check
        // and the closing row keep the index inside the table.
        while (ticks > HIJRI_YEAR_INFO[++hyear][1])
        {
            ;
        }
        if (ticks != HIJRI_YEAR_INFO[hyear][1]) // its not exact, gone past this .... so back 1
        {
            hyear--;
        }

        // now hyear maintains the year
        long[] info = HIJRI_YEAR_INFO[hyear];
        // ticks is at least the row start here, so days is a non-negative 0-based day of the year.
        long days = (ticks - info[1]) / MILLI_SECOND_IN_A_DAY;
        long monthLength = info[0];
        // for applying cyclic, we need an accurate year
        hyear += MIN_CALENDAR_YEAR;
        // Month lengths are read from the low bit upward, one bit per month.
        long daysInMonth = 29 + (monthLength & 1); // is month 30 - if odd 30, else 29 ( even )
        while (days >= daysInMonth)
        {
            days -= daysInMonth;
            monthLength = monthLength >> 1;
            daysInMonth = 29 + (monthLength & 1); // is month 30 - if odd 30, else 29 ( even )
            hmonth++; // we have gone to the next month
        }

        days++; // 0 is 1
        // Return the filled in parts
        UmmAlQuraDateParts dateParts = new UmmAlQuraDateParts();
        dateParts.setDay((int) days);
        dateParts.setMonth(hmonth); // we are 1 based
        dateParts.setYear(hyear);
        // return the value
        return dateParts;
    }

    /**
     * Convert Hijri Date to Gregorian Date. Hijri Date parts needs to be passed
     */
    public static Timestamp ConvertHijriToGregorianTimestamp(int hyear, int hmonth, int hday, int hour, int minute,
            int seconds, TimeZone timeZone, Locale locale)
    {
        assert hyear >= MIN_CALENDAR_YEAR && hyear <= MAX_CALENDAR_YEAR : "Year is out of range";
        assert hmonth >= 0 && hmonth <= DHU_AL_HIJJAH : "Month is out of range";
        assert hday >= 0 && hday <= 31 : "Day is out of range";
        int days = hday - 1; // day 1 adds no days

        // now hyear has to be 0 based
        int gyear = (int) (hyear - MIN_CALENDAR_YEAR);
        // Year should be with in range
        if (gyear < 0 || gyear >= HIJRI_YEAR_INFO.length - 1)
        {
            return null;
        }
        long[] info = HIJRI_YEAR_INFO[gyear];
        // Row starts are midnight UTC of the year's first day; that date is set in the given zone.
        Date gdate = new Date(info[1]);
        int monthLength = (int) info[0];
        // set the day in the month
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(gdate);
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(gdate);
        cal.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, seconds);

        // hmonth is 0-based, so this adds the lengths of the months before it.
        for (int i = 0; i < hmonth; i++)
        {
            days += 29 + (monthLength & 1);
            monthLength = monthLength >> 1;
        }
        // Calendar.add carries the day count across Gregorian month and year boundaries.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return new Timestamp(cal.getTimeInMillis());
    }
    
    /**
     * Same computation as ConvertHijriToGregorianTimestamp, returned as a Date.
     */
    public static Date ConvertHijriToGregorian(int hyear, int hmonth, int hday, int hour, int minute,
            int seconds, TimeZone timeZone, Locale locale)
    {
        assert hyear >= MIN_CALENDAR_YEAR && hyear <= MAX_CALENDAR_YEAR : "Year is out of range";
        assert hmonth >= 0 && hmonth <= DHU_AL_HIJJAH : "Month is out of range";
        assert hday >= 0 && hday <= 31 : "Day is out of range";
        int days = hday - 1; // day 1 adds no days

        // now hyear has to be 0 based
        int gyear = (int) (hyear - MIN_CALENDAR_YEAR);
        // Year should be with in range
        if (gyear < 0 || gyear >= HIJRI_YEAR_INFO.length - 1)
        {
            return null;
        }
        long[] info = HIJRI_YEAR_INFO[gyear];
        Date gdate = new Date(info[1]);
        int monthLength = (int) info[0];
        // set the day in the month
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(gdate);
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(gdate);
        cal.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, seconds);

        for (int i = 0; i < hmonth; i++)
        {
            days += 29 + (monthLength & 1);
            monthLength = monthLength >> 1;
        }
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    
  /**
   * Arithmetic month start: ceil(29.5 * month) alternates 30- and 29-day months. Month 1 starts 30
   * days in and month 2 starts 59 days in.
   */
  private static long monthStart(int year, int month) {
      
      return (long)Math.ceil(29.5 * month) + (year - 1) * 354 + (long)Math.floor((3 + 11 * year) / 30.0);
  }
  
  public static int GetDaysInMonth(int year, int month)
  {
      // Years outside 1318 to 1450 have no table row and use fixed alternating lengths.
      if (year < MIN_CALENDAR_YEAR || year > MAX_CALENDAR_YEAR)
      {
         // year is outside the table, so get the leap and normal approach
         int length = 29 + ((month + 1) % 2);  // even is 30, odd is 29
        
         if(month == DHU_AL_HIJJAH && isLeapYear(year, 0)) {
             length++;
         }
         return length;
      }
      month += 1;  // when we r sending from Java, month is 0 based .. Hijri 8 is Sha'ban, Java 8 is Ramdan .. 

      // After the shift above, bit month - 1 is the caller's 0-based month in that year's mask; a
      // month argument of 0 tests bit 0.
      long value = HIJRI_YEAR_INFO[(int)(year - MIN_CALENDAR_YEAR)][0] & (1 << ((month) - 1)); // get from the bits
      if (value == 0L)
      {
          return 29;
      }
      else
      {
          return 30;
      }
  }
  private static boolean isLeapYear(int year, int type) {
      return ((14 + 11 * year) % 30) < 11;
   }
  /**
   * Sum of the 12 month lengths. For table years this is between 348 and 360 days, depending on
   * the mask.
   */
  public static int handleGetYearLength(int extendedYear) {
      int days = 0;
      // GetDaysInMonth expects 0 based months
      for(int m = 0; m < TOTAL_MONTHS_IN_YEAR; m++) {
          days += GetDaysInMonth(extendedYear, m);
      }
      return days;
  }
	/**
	 * Always 12; year and era do not change the result.
	 */
	public int GetMonthsInYear(int year, int era)
	{
	    return TOTAL_MONTHS_IN_YEAR;
	}
}
