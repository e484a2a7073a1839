package com.torneno.globalization;

import static com.ibm.icu.util.Calendar.DATE;
import static com.ibm.icu.util.Calendar.DAY_OF_MONTH;
import static com.ibm.icu.util.Calendar.HOUR_OF_DAY;
import static com.ibm.icu.util.Calendar.JANUARY;
import static com.ibm.icu.util.Calendar.MILLISECOND;
import static com.ibm.icu.util.Calendar.MINUTE;
import static com.ibm.icu.util.Calendar.MONTH;
import static com.ibm.icu.util.Calendar.SECOND;

import com.torneno.ap2.DateTimeConfig;
import com.torneno.ap2.LocaleConfig;
import com.torneno.common.I18nUtils;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.util.DateTimeUtils;
import com.torneno.util.TimeZoneUtils;
import com.torneno.util.TimeZoneUtilsICU;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.ULocale;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class BaseCalendarUtils {
  /**
   * Compared case-insensitively against the locale's language.
   */
  protected static final String ARABIC_LANG = "ar";
  protected static final Logger LOG = Logger.getLogger(BaseCalendarUtils.class);
  protected final static TimeZone GMT = TimeZoneUtils.GMT;
  /**
   * The order matters: the first entry that does not clash is used as the replacement separator.
   */
  protected final static char[] AVAILABLE_DATETIME_SEPARATORS = {'/','-','.',' ',';'};

  /**
   * English formatter whose number format is applied to formatters of Arabic locales,
   * so that those formatters use Latin digits.
   */
  protected static DateFormat defaultNumberFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.ENGLISH);

  public static final int MIN_YEAR = 1753;
  public static final int MAX_YEAR = 9999;
  public static final String GREGORIAN_CALENDAR_ID = "gregorian";
  public static final String UM_UL_QURA_CALENDAR_ID = "umalqura";
  public static final String TABULAR_ISLAMIC_CALENDAR_1_ID = "tabularislamic1";
  public static final String TABULAR_ISLAMIC_CALENDAR_2_ID = "tabularislamic2";
  public static final String TABULAR_ISLAMIC_CALENDAR_3_ID = "tabularislamic3";
  public static final String TABULAR_ISLAMIC_CALENDAR_4_ID = "tabularislamic4";
  public static final String TABULAR_ISLAMIC_CALENDAR_5_ID = "tabularislamic5";
  public static final String TABULAR_ISLAMIC_CALENDAR_6_ID = "tabularislamic6";
  public static final String TABULAR_ISLAMIC_CALENDAR_7_ID = "tabularislamic7";
  public static final String TABULAR_ISLAMIC_CALENDAR_8_ID = "tabularislamic8";

  static {
    // We need to set the ICU ULocale so that if we call any of the
    // ICU library functions directly, which use a static ULocale, we don't get stuck
    // with ULocale.ROOT.
    final Locale bootstrapLocale = LocaleConfig.getBootstrapLocale();
    // This runs once when the class is loaded. The bootstrap locale at that moment becomes the ICU
    // default for every ICU call in the JVM, not just for this class.
    final ULocale defaultULocale = new ULocale(bootstrapLocale.getLanguage(),
          bootstrapLocale.getCountry(), bootstrapLocale.getVariant());
    ULocale.setDefault(defaultULocale);
  }

  /**
   * Creates a new calendar with the given calendar ID and epoch, using the specified timezone and locale.
   *
   * This method will always return a calendar object. If the given ID is not recognized, the
   * default calendar for the time zone and locale is returned.
   *
   * If the specified calendar id is a tabular Islamic calendar, the given epoch will be used as
   * the starting epoch for the tabular calendar. Otherwise, the epoch is ignored.
   *
   * @param id_ The  calendar id
   * @param epoch_ The epoch
   * @param tz_ The time zone used by the Calendar
   * @param locale_ The locale
   * @return A new calendar with the given calendar id, using the specified time zone and locale.
   */
  public static Calendar getCalendar(final String id_, final String epoch_, final TimeZone tz_, final Locale locale_) {
    // A null zone means the ICU default zone. Otherwise the zone is converted by its ID into an
    // ICU zone.
    com.ibm.icu.util.TimeZone tz = null;
    if(tz_ == null){
      tz = com.ibm.icu.util.TimeZone.getDefault();
    }
    else{
      tz = TimeZoneUtilsICU.getTimeZoneOrGMT(tz_.getID());
    }
    // use TabularIslamicCalendar object
    if( TABULAR_ISLAMIC_CALENDAR_1_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_2_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_3_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_4_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_5_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_6_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_7_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_8_ID.equalsIgnoreCase(id_) ){
      // Ids 1 and 5, 2 and 6, and so on share a type and differ only in epoch. Here the epoch
      // comes from the caller, not from the id.
      final int type = getTypeFromId(id_);
      return new TabularIslamicCalendar(type, epoch_, tz, locale_);
    }
    // use Umm Al-Qura calendar
    if( UM_UL_QURA_CALENDAR_ID.equalsIgnoreCase(id_) ){
      return new UmAlQuraCalendar(tz, locale_);
    }
    // use Gregorian calendar
    if( GREGORIAN_CALENDAR_ID.equalsIgnoreCase(id_) ){
      return new GregorianCalendar(tz, locale_);
    }
    // Unrecognized or null ids get ICU's default calendar for the zone and locale.
    return Calendar.getInstance(tz, locale_);
  }

  /**
   * Creates a new calendar with the given calendar ID, using the specified timezone and locale.
   *
   * This method will always return a calendar object. If the given ID is not recognized, the
   * default calendar for the time zone and locale is returned.
   *
   * @param id_ The  calendar id
   * @param tz_ The time zone used by the Calendar
   * @param locale_ The locale
   * @return A new calendar with the given calendar id, using the specified time zone and locale.
   */
  public static Calendar getCalendar(final String id_, final TimeZone tz_, final Locale locale_) {
    // "A" for tabular ids 1 to 4, "B" for 5 to 8, and null for every other id. A null epoch is
    // ignored for non-tabular calendars.
    final String epoch = getEpochFromId(id_);
    return getCalendar(id_, epoch, tz_, locale_);
  }

  /**
   * Returns the datetime picker formatter for this ServiceContext.
   *
   * The format can be fine tuned more here than DateFormat.getDateTimeInstance() allows
   * because we apply a pattern with the appropriate delimiters and pad the year to four digits.
   *
   * @param sc_ ServiceContext
   * @return DateFormat
   */
  public static DateFormat getDatetimePickerFormatter(final ServiceContext sc_){
    // Every ServiceContext overload returns null for a null context instead of throwing.
    if(sc_ == null){
      return null;
    }
    final Locale currentLocale = sc_.getLocale();
    final TimeZone currentTimeZone = sc_.getTimeZone();
    final String currentCalendarId = sc_.getCalendarID();
    return getDatetimePickerFormatter(currentLocale, currentTimeZone, currentCalendarId);
  }

  /**
   * Returns the datetime picker formatter for the given combination of
   * locale, timezone, and calendar ID.
   *
   * The format can be fine tuned more here than DateFormat.getDateTimeInstance() allows
   * because we apply a pattern with the appropriate delimiters and pad the year to four digits.
   *
   * @param locale_ Locale
   * @param timezone_ TimeZone
   * @param calendarId_ calendar ID
   * @return DateFormat
   */
  public static DateFormat getDatetimePickerFormatter(final Locale locale_, final TimeZone timezone_, final String calendarId_){
    Calendar calendar = getCalendar(calendarId_, timezone_, locale_);
    DateFormat df = DateFormat.getDateTimeInstance(calendar, DateFormat.SHORT, DateFormat.SHORT, locale_);
    // TODO: a hacky way to ensure that if the formatter is somehow not found, we default to the bootstrap locale
    if( (df == null) || !(df instanceof SimpleDateFormat) ){
      LOG.warn("Formatter not found for Locale : "+locale_+" . Defaulting to Locale : "+LocaleConfig.getBootstrapLocale());
      calendar = getCalendar(calendarId_, timezone_, LocaleConfig.getBootstrapLocale());
      df = DateFormat.getDateTimeInstance(calendar, DateFormat.SHORT, DateFormat.SHORT, LocaleConfig.getBootstrapLocale());
    }
    final SimpleDateFormat sdf = (SimpleDateFormat) df;
    // Only the patterns of the date and time picker formatters are used here. Their GMT calendars
    // are not, so sdf keeps the calendar built above for timezone_. The date pattern already has a
    // four-digit year and its separators replaced.
    SimpleDateFormat dateFormat = (SimpleDateFormat) getDatePickerFormatter(locale_, calendarId_);
    SimpleDateFormat timeFormat = (SimpleDateFormat) getTimePickerFormatter(locale_, calendarId_);
    // If the datetime separator is a single space, "M/d/yyyy" and "h:mm a" become "M/d/yyyy h:mm
    // a".
    final String pattern = dateFormat.toPattern() + I18nUtils.getDatetimeSeparator(locale_) + timeFormat.toPattern();
    sdf.applyPattern(pattern);
    // The Arabic check uses the requested locale even when the formatter came from the bootstrap
    // locale.
    if(isLocaleArabic(locale_)){
      sdf.setNumberFormat(defaultNumberFormat.getNumberFormat());
    }
    sdf.set2DigitYearStart(sdf.get2DigitYearStart());
    return sdf;
  }

  /**
   * Returns the date formatter for this ServiceContext.
   *
   * The format can be fine tuned more here than DateFormat.getDateInstance() allows
   * because we apply a pattern with the appropriate delimiters and pad the year to four digits.
   *
   * @param sc_ ServiceContext
   * @return DateFormat
   */
  public static DateFormat getDatePickerFormatter(final ServiceContext sc_){
    if(sc_ == null){
      return null;
    }
    final Locale currentLocale = sc_.getLocale();
    final String currentCalendarId = sc_.getCalendarID();
    return getDatePickerFormatter(currentLocale, currentCalendarId);
  }

  /**
   * Return SimpleDateFormat (date part) for a given Locale.
   * The format can be fine tuned more here than DateFormat.getDateInstance() allows
   * because we apply a pattern with the appropriate delimiters and pad the year to four digits.
   *
   * getDateInstance( ,  DateFormat.SHORT) returns a Natural (abbreviated) date.
   *
   * @param locale_ Locale
   * @param calendarId_ calendar ID
   * @return DateFormat
   */
  public static DateFormat getDatePickerFormatter(final Locale locale_, final String calendarId_) {
    // Date pickers format in GMT, so the day shown does not depend on the user's zone.
    final TimeZone timeZone = GMT;
    Calendar calendar = getCalendar(calendarId_, timeZone, locale_);
    DateFormat df = DateFormat.getDateInstance(calendar, DateFormat.SHORT, locale_);
    // TODO: a hacky way to ensure that if the formatter is somehow not found, we default to the bootstrap locale
    if( (df == null) || !(df instanceof SimpleDateFormat)){
      LOG.warn("Formatter not found for Locale : "+locale_+" . Defaulting to Locale : "+LocaleConfig.getBootstrapLocale());
      calendar = getCalendar(calendarId_, timeZone, LocaleConfig.getBootstrapLocale());
      df = DateFormat.getDateInstance(calendar, DateFormat.SHORT, LocaleConfig.getBootstrapLocale());
    }
    final SimpleDateFormat sdf = (SimpleDateFormat) df;
    String pattern = sdf.toPattern();
    // always use a four digit year
    pattern = pattern.replaceAll("y+","yyyy");
    final char uiDelim = I18nUtils.getUiMultipleValuesDelimiter(locale_);
    final String dtSeparatorStr = I18nUtils.getDatetimeSeparator(locale_);
    // A datetime separator that is not exactly one character cannot be compared with a char, so
    // the delimiter stands in for it and only the delimiter is excluded from the candidates.
    char dtSeparator = uiDelim;
    if(dtSeparatorStr.length() == 1){
      dtSeparator = dtSeparatorStr.charAt(0);
    }
    // find a separator that clashes with neither the datetime separator nor the multiple values delimiter
    char replacement = AVAILABLE_DATETIME_SEPARATORS[0];
    for(int i=0; i < AVAILABLE_DATETIME_SEPARATORS.length; i++){
      replacement = AVAILABLE_DATETIME_SEPARATORS[i];
      if(replacement != dtSeparator && replacement != uiDelim){
        break;
      }
    }

    // The datetime separator is swapped out of the date pattern before the delimiter and the
    // comma. When all three replacements are done, the date pattern holds none of the datetime
    // separator, the multiple values delimiter or ','. That lets getDatetimePickerFormatter join
    // date and time with that separator without it also showing up inside the date part.
    pattern = pattern.replaceAll(dtSeparatorStr, Character.toString(replacement));
    pattern = pattern.replace(uiDelim, replacement);
    pattern = pattern.replace(',', replacement);
    sdf.applyPattern(pattern);
    if(isLocaleArabic(locale_)){
      sdf.setNumberFormat(defaultNumberFormat.getNumberFormat());
    }
    sdf.set2DigitYearStart(sdf.get2DigitYearStart());
    return sdf;
  }

  /**
   * Returns the time formatter for this ServiceContext.
   *
   * The format can be fine tuned more here than DateFormat.getTimeInstance() allows
   * because we apply a pattern with the appropriate delimiters.
   *
   * @param sc_ ServiceContext
   * @return DateFormat
   */
  public static DateFormat getTimePickerFormatter(final ServiceContext sc_){
    if(sc_ == null){
      return null;
    }
    final Locale currentLocale = sc_.getLocale();
    final String currentCalendarId = sc_.getCalendarID();
    return getTimePickerFormatter(currentLocale, currentCalendarId);
  }

  /**
   * Returns the short time formatter (in GMT) for the given locale and calendar, with the
   * multiple values delimiter and commas replaced by another separator.
   * @param locale_ Locale
   * @param calendarId_ calendar ID
   * @return A SimpleDateFormat with the expected time formatter
   */
  public static DateFormat getTimePickerFormatter(final Locale locale_, final String calendarId_ ) {
    final TimeZone timeZone = GMT;
    Calendar calendar = getCalendar(calendarId_, timeZone, locale_);
    DateFormat df = DateFormat.getTimeInstance(calendar, DateFormat.SHORT, locale_);
    // TODO: a hacky way to ensure that if the formatter is somehow not found, we default to the bootstrap locale
    if( (df == null) || !(df instanceof SimpleDateFormat)){
      LOG.warn("Formatter not found for Locale : "+locale_+" . Defaulting to Locale : "+LocaleConfig.getBootstrapLocale());
      calendar = getCalendar(calendarId_, timeZone, LocaleConfig.getBootstrapLocale());
      df = DateFormat.getTimeInstance(calendar, DateFormat.SHORT, LocaleConfig.getBootstrapLocale());
    }
    final SimpleDateFormat sdf = (SimpleDateFormat) df;
    // Latin digits for Arabic locales, as with the other formatters.
    if (isLocaleArabic(locale_)) {
      sdf.setNumberFormat(defaultNumberFormat.getNumberFormat());
    }
    final char uiDelim = I18nUtils.getUiMultipleValuesDelimiter(locale_);
    // find a good separator for time
    char replacement = AVAILABLE_DATETIME_SEPARATORS[0];
    // Only the multiple values delimiter is excluded here, so the result is '/' unless the
    // delimiter is '/', in which case it is '-'.
    for(int i=0; i < AVAILABLE_DATETIME_SEPARATORS.length; i++){
      replacement = AVAILABLE_DATETIME_SEPARATORS[i];
      if(replacement != uiDelim){
        break;
      }
    }

    String pattern = sdf.toPattern();
    // The time pattern keeps any datetime separator it contains. Only the delimiter and commas are
    // replaced.
    pattern = pattern.replace(uiDelim, replacement);
    pattern = pattern.replace(',', replacement);
    sdf.applyPattern(pattern);
    return sdf;
  }

  /**
   * @param d Class for which the formatter is needed
   * @param locale Locale which is used for getting formatter
   * @param timeZone TimeZone which is used for getting formatter.
   * @param calendarId calendar ID
   * @return reformatted SimpleDateFormat
   */
  public static DateFormat getDisplayFormatter(Class<? extends Date> d, Locale locale, TimeZone timeZone, String calendarId){
    DateFormat formatter;
    // Exact class comparison: subclasses of java.sql.Date or Time do not match. Timestamp, plain
    // Date and a null class all take the datetime branch.
    if (d == java.sql.Date.class) {
      // The date and time display formatters ignore timeZone and format in GMT.
      formatter = getDateDisplayFormatter(locale, calendarId);
    }
    else if (d == Time.class) {
      formatter = getTimeDisplayFormatter(locale, calendarId);
    }
    else {
      formatter = getDatetimeDisplayFormatter(locale, timeZone, calendarId);
      SimpleDateFormat dateTimeDisplayFormat = (SimpleDateFormat)formatter;
      // Appends the zone name so displayed datetimes show which zone they are in.
      dateTimeDisplayFormat.applyPattern(dateTimeDisplayFormat.toPattern() + " z");
    }
    return formatter;
  }

  /**
   * Returns the datetime formatter (with seconds) (for a given ServiceContext) used for displaying a Date
   *
   * @param sc ServiceContext
   * @return
   */
  public static DateFormat getDatetimeWithSecondsDisplayFormatter(final ServiceContext sc) {
    if (sc == null) {
      return null;
    }

    final Locale currentLocale = sc.getLocale();
    final TimeZone currentTimeZone = sc.getTimeZone();
    final String currentCalendarId = sc.getCalendarID();

    // The MEDIUM time style is what adds seconds compared with the plain display formatter.
    return getDatetimeDisplayFormatter(currentLocale, currentTimeZone, currentCalendarId, DateTimeConfig.DATE_DISPLAY_FORMAT,
                                       DateFormat.MEDIUM);
  }

  /**
   * Returns the datetime formatter (with seconds) for the given combination of
   * locale, timezone, and calendar ID. Built to display a date with seconds.
   *
   * @param locale Locale
   * @param timezone TimeZone
   * @param calendarId calendar ID
   * @return DateFormat
   */
  public static DateFormat getDatetimeWithSecondsDisplayFormatter(final Locale locale, final TimeZone timezone,
      final String calendarId) {
    return getDatetimeDisplayFormatter(locale, timezone, calendarId, DateTimeConfig.DATE_DISPLAY_FORMAT, DateFormat.MEDIUM);
  }

  /**
   * Returns the datetime formatter (for a given ServiceContext) used for displaying a Date.
   *
   * @param sc_ ServiceContext
   * @return
   */
  public static DateFormat getDatetimeDisplayFormatter(final ServiceContext sc_){
    if(sc_ == null){
      return null;
    }
    final Locale currentLocale = sc_.getLocale();
    final TimeZone currentTimeZone = sc_.getTimeZone();
    final String currentCalendarId = sc_.getCalendarID();
    return getDatetimeDisplayFormatter(currentLocale, currentTimeZone,currentCalendarId);
  }

  /**
   * Returns the datetime formatter for the given combination of
   * locale, timezone, and calendar ID. Built originally to display a date.
   *
   * @param locale_ Locale
   * @param timezone_ TimeZone
   * @param calendarId_ calendar ID
   * @return DateFormat
   */
  public static DateFormat getDatetimeDisplayFormatter(final Locale locale_, final TimeZone timezone_,
      final String calendarId_) {
    return getDatetimeDisplayFormatter(locale_, timezone_, calendarId_, DateTimeConfig.DATE_DISPLAY_FORMAT,
                                       DateTimeConfig.TIME_DISPLAY_FORMAT);
  }

  /**
   * Returns the datetime formatter for the given combination of
   * locale, timezone, calendar ID and display formats
   *
   * @param locale_ the locale of the user
   * @param timezone_ the timezone of the user
   * @param calendarId_ the calendarId of the user
   * @param dateDisplayFormat_ the date display format to be used. {@link DateFormat} for more information
   * @param timeDisplayFormat_ the time display format to be used. {@link DateFormat} for more information
   * @return a formatter object
   */
  public static DateFormat getDatetimeDisplayFormatter(final Locale locale_, final TimeZone timezone_,
      final String calendarId_, final int dateDisplayFormat_, final int timeDisplayFormat_) {
    Calendar calendar = getCalendar(calendarId_, timezone_, locale_);
    DateFormat df = DateFormat.getDateTimeInstance(calendar, dateDisplayFormat_, timeDisplayFormat_, locale_);
    // TODO: a hacky way to ensure that if the formatter is somehow not found, we default to the bootstrap locale
    if( (df == null) || !(df instanceof SimpleDateFormat)){
      LOG.warn("Formatter not found for Locale : "+locale_+" . Defaulting to Locale : "+LocaleConfig.getBootstrapLocale());
      calendar = getCalendar(calendarId_, timezone_, LocaleConfig.getBootstrapLocale());
      df = DateFormat.getDateTimeInstance(calendar, dateDisplayFormat_, timeDisplayFormat_, LocaleConfig.getBootstrapLocale());
    }
    final SimpleDateFormat sdf = (SimpleDateFormat) df;
    // Replaces the Arabic locale's number format so digits come out Latin.
    if(isLocaleArabic(locale_)){
      sdf.setNumberFormat(defaultNumberFormat.getNumberFormat());
    }
    return sdf;
  }

  /**
   * Returns the date formatter (for a given ServiceContext) to display a Date.
   *
   * @param sc_ ServiceContext
   * @return
   */
  public static DateFormat getDateDisplayFormatter(final ServiceContext sc_){
    if(sc_ == null){
      return null;
    }
    final Locale currentLocale = sc_.getLocale();
    final String currentCalendarId = sc_.getCalendarID();
    return getDateDisplayFormatter(currentLocale, currentCalendarId);
  }

  public static DateFormat getDateDisplayFormatter(final Locale locale_, final String calendarId_) {
    return getDateDisplayFormatter(locale_, GMT, calendarId_);
  }

  public static DateFormat getDateDisplayFormatter(final Locale locale_, final TimeZone timeZoneId, final String calendarId_) {
    Calendar calendar = getCalendar(calendarId_, timeZoneId, locale_);
    DateFormat df = DateFormat.getDateInstance(calendar, DateTimeConfig.DATE_DISPLAY_FORMAT, locale_);
    // TODO: a hacky way to ensure that if the formatter is somehow not found, we default to the bootstrap locale
    if( (df == null) || !(df instanceof SimpleDateFormat)){
      LOG.warn("Formatter not found for Locale : "+locale_+" . Defaulting to Locale : "+LocaleConfig.getBootstrapLocale());
      calendar = getCalendar(calendarId_, timeZoneId, LocaleConfig.getBootstrapLocale());
      df = DateFormat.getDateInstance(calendar, DateTimeConfig.DATE_DISPLAY_FORMAT, LocaleConfig.getBootstrapLocale());
    }
    final SimpleDateFormat sdf = (SimpleDateFormat) df;
    if(isLocaleArabic(locale_)){
      sdf.setNumberFormat(defaultNumberFormat.getNumberFormat());
    }
    return sdf;
  }

  /**
   * Returns a time formatter (for a given ServiceContext) used for displaying a Time (without date)
   *
   * @param sc_ ServiceContext
   */
  public static DateFormat getTimeDisplayFormatter(final ServiceContext sc_){
    if(sc_ == null){
      return null;
    }
    final Locale currentLocale = sc_.getLocale();
    final String currentCalendarId = sc_.getCalendarID();
    return getTimeDisplayFormatter(currentLocale, currentCalendarId);
  }

  /**
   * Returns a time formatter (with seconds) used for displaying a Time for the given locale
   *
   * @param locale_ The locale
   * @param calendarId_ calendar ID
   * @return The formatter
   */
  public static DateFormat getTimeWithSecondsDisplayFormatter(final Locale locale_, final String calendarId_) {
    // MEDIUM is the style that includes seconds.
    return getTimeDisplayFormatter(locale_, calendarId_, DateFormat.MEDIUM);
  }
  /**
   * Returns a time formatter used for displaying a Time for the given locale
   *
   * @param locale_ The locale
   * @param calendarId_ calendar ID
   * @return The formatter
   */
  public static DateFormat getTimeDisplayFormatter(final Locale locale_, final String calendarId_) {
    return getTimeDisplayFormatter(locale_, calendarId_, DateTimeConfig.TIME_DISPLAY_FORMAT);
  }
  /**
   * Shared by the plain and with-seconds time formatters. Only the style differs.
   */
  protected static DateFormat getTimeDisplayFormatter(final Locale locale_, final String calendarId_, final int timeDisplayFormat_) {
    final TimeZone timeZone = GMT;
    Calendar calendar = getCalendar(calendarId_, timeZone, locale_);
    DateFormat df = DateFormat.getTimeInstance(calendar, timeDisplayFormat_, locale_);
    // TODO: a hacky way to ensure that if the formatter is somehow not found, we default to the bootstrap locale
    if( (df == null) || !(df instanceof SimpleDateFormat)){
      LOG.warn("Formatter not found for Locale: "+locale_+". Defaulting to Locale: "+LocaleConfig.getBootstrapLocale());
      calendar = getCalendar(calendarId_, timeZone, LocaleConfig.getBootstrapLocale());
      df = DateFormat.getTimeInstance(calendar, timeDisplayFormat_, LocaleConfig.getBootstrapLocale());
    }
    final SimpleDateFormat sdf = (SimpleDateFormat) df;
    if(isLocaleArabic(locale_)){
      sdf.setNumberFormat(defaultNumberFormat.getNumberFormat());
    }
    return sdf;
  }

  /**
   * Returns a Calendar (date part) formatter.
   * @param sc_ ServiceContext
   * @return
   */
  public static DateFormat getCalendarDateDisplayFormatter(final ServiceContext sc_){
    if(sc_ == null){
      return null;
    }
    final Locale currentLocale = sc_.getLocale();
    final String currentCalendarId = sc_.getCalendarID();
    return getCalendarDateDisplayFormatter(currentLocale, currentCalendarId);
  }

  /**
   * Returns a date formatter using the calendar date display format.
   * Using this function so that Forced GMT can be used.
   */
  public static DateFormat getCalendarDateDisplayFormatter(final Locale locale_, final String calendarId_) {
    // Forced to GMT, so calendar dates do not shift with the user's zone.
    final TimeZone timeZone = GMT;
    Calendar calendar = getCalendar(calendarId_, timeZone, locale_);
    DateFormat df = DateFormat.getDateInstance(calendar, DateTimeConfig.CALENDAR_DATE_DISPLAY_FORMAT, locale_);
    // TODO: a hacky way to ensure that if the formatter is somehow not found, we default to the bootstrap locale
    if( (df == null) || !(df instanceof SimpleDateFormat)){
      LOG.warn("Formatter not found for Locale : "+locale_+" . Defaulting to Locale : "+LocaleConfig.getBootstrapLocale());
      calendar = getCalendar(calendarId_, timeZone, LocaleConfig.getBootstrapLocale());
      df = DateFormat.getDateInstance(calendar, DateTimeConfig.CALENDAR_DATE_DISPLAY_FORMAT, LocaleConfig.getBootstrapLocale());
    }
    final SimpleDateFormat sdf = (SimpleDateFormat) df;
    if(isLocaleArabic(locale_)){
      sdf.setNumberFormat(defaultNumberFormat.getNumberFormat());
    }
    return sdf;
  }

  /**
   * Returns a Calendar (time part) formatter.
   * @param sc_ ServiceContext
   * @return
   */
  public static DateFormat getCalendarTimeDisplayFormatter(final ServiceContext sc_){
    if(sc_ == null){
      return null;
    }
    final Locale currentLocale = sc_.getLocale();
    final String currentCalendarId = sc_.getCalendarID();
    return getCalendarTimeDisplayFormatter(currentLocale, currentCalendarId);
  }

  /**
   * getTimeInstance( ,  DateFormat.SHORT) returns a short display time w/o seconds.
   * Using this function so that Forced GMT can be used.
   */
  public static DateFormat getCalendarTimeDisplayFormatter(final Locale locale_, final String calendarId_) {
    // Forced to GMT like the calendar date formatter.
    final TimeZone timeZone = GMT;
    Calendar calendar = getCalendar(calendarId_, timeZone, locale_);
    DateFormat df = DateFormat.getTimeInstance(calendar, DateFormat.SHORT, locale_);
    // TODO: a hacky way to ensure that if the formatter is somehow not found, we default to the bootstrap locale
    if( (df == null) || !(df instanceof SimpleDateFormat)){
      LOG.warn("Formatter not found for Locale : "+locale_+" . Defaulting to Locale : "+LocaleConfig.getBootstrapLocale());
      calendar = getCalendar(calendarId_, timeZone, LocaleConfig.getBootstrapLocale());
      df = DateFormat.getTimeInstance(calendar, DateFormat.SHORT, LocaleConfig.getBootstrapLocale());
    }
    final SimpleDateFormat sdf = (SimpleDateFormat) df;
    if(isLocaleArabic(locale_)){
      sdf.setNumberFormat(defaultNumberFormat.getNumberFormat());
    }
    return sdf;
  }

  /**
   * @deprecated use {@link #format(Date, DateFormat)} instead.
   */
  @Deprecated
  public static String getStringFromDate(DateFormat df_, Date ts_){
    // A null formatter or a null date returns null.
    if(df_==null || ts_ == null)
      return null;
    return df_.format(ts_);
  }

  /**
   * <p>Returns a string representation of the value using the given formatter.</p>
   *
   * @param value A java.sql.Date, java.sql.Time or java.sql.Timestamp
   * @param formatter The formatter to use
   * @return The String representation of a date, or null if the value is null
   * @throws NullPointerException if the value is not null and the formatter is null
   */
  public static String format(Date value, DateFormat formatter) {
    // A null value returns null even when the formatter is null. The formatter is only required
    // for a non-null value.
    if (value == null) {
      return null;
    } else if (formatter == null) {
      throw new NullPointerException("Null argument received: formatter");
    }

    return formatter.format(value);
  }

  /**
   * @deprecated use {@link #parseDateTime(String, DateFormat)} instead.
   */
  @Deprecated
  public static Timestamp getTimestampFromString(DateFormat df_, String dateStr_) throws Exception{
    if(df_ == null || dateStr_ == null)
      return null;
    // Parse failures reach the caller unchanged.
    return new Timestamp(df_.parse(dateStr_).getTime());
  }

  /**
   * Parses <code>dateStr</code> to a {@link java.sql.Date} using the provided
   * <code>dateFormatter</code>. The time component of the date will be set based
   * on the {@link DateFormat} associated to <code>dateFormatter</code>.
   *
   * @param dateStr string representing a date
   * @param dateFormatter {@link DateFormat} for parsing the <code>dateStr</code>
   * @return a {@link java.sql.Date} representing the <code>dateStr</code> if the <code>dateStr</code> is not null and can be parsed.
   * @throws ParseException
   * @throws NullPointerException if the <code>dateFormatter</code> is null
   *
   * @see {@link #parseTime(String, DateFormat)}, {@link #parseDateTime(String, DateFormat)}
   */
  public static java.sql.Date parseDate(final String dateStr, final DateFormat dateFormatter) throws ParseException {
    if (dateStr == null) {
      return null;
    } else if (dateFormatter == null) {
      throw new NullPointerException("Null argument received: dateFormatter");
    }

    // The parsed milliseconds are wrapped as they are. Nothing here truncates them to midnight.
    return new java.sql.Date(dateFormatter.parse(dateStr).getTime());
  }

  /**
   * Parses <code>timeStr</code> to a {@link Time} using the provided <code>timeFormatter</code>.
   * The date component of the time will be set based on the {@link DateFormat} associated to
   * <code>timeFormatter</code>.
   *
   * @param timeStr string representing a time
   * @param timeFormatter {@link DateFormat} for parsing the <code>timeStr</code>
   * @return a {@link Time} representing the <code>timeStr</code> if the <code>timeStr</code> is not null and can be parsed.
   * @throws ParseException
   * @throws NullPointerException if the <code>timeFormatter</code> is null
   *
   * @see {@link #parseDate(String, DateFormat)}, {@link #parseDateTime(String, DateFormat)}
   */
  public static Time parseTime(final String timeStr, final DateFormat timeFormatter) throws ParseException {
    if (timeStr == null) {
      return null;
    } else if (timeFormatter == null) {
      throw new NullPointerException("Null argument received: timeFormatter");
    }

    // The parsed milliseconds are wrapped as they are. The date part is whatever the formatter's
    // calendar resolved.
    return new Time(timeFormatter.parse(timeStr).getTime());
  }

  /**
   * Parses <code>dateTimeStr</code> to a {@link Timestamp} using the provided <code>dateTimeFormatter</code>.
   *
   * @param dateTimeStr string representing a date time
   * @param dateTimeFormatter {@link DateFormat} for parsing the <code>dateTimeStr</code>
   * @return a {@link Timestamp} representing the <code>dateTimeStr</code> if the <code>dateTimeStr</code> is not null and can be parsed.
   * @throws ParseException
   * @throws NullPointerException if the <code>dateTimeFormatter</code> is null
   *
   * @see {@link #parseDate(String, DateFormat)}, {@link #parseTime(String, DateFormat)}
   */
  public static Timestamp parseDateTime(final String dateTimeStr, final DateFormat dateTimeFormatter) throws ParseException {
    if (dateTimeStr == null) {
      return null;
    } else if (dateTimeFormatter == null) {
      throw new NullPointerException("Null argument received: dateTimeFormatter");
    }

    return new Timestamp(dateTimeFormatter.parse(dateTimeStr).getTime());
  }

  /**
   * Maps a tabular Islamic calendar id to its TabularIslamicCalendar type; 0 for any other id.
   */
  protected static int getTypeFromId(final String id_){
    // Stays 0 for Umm al-Qura, Gregorian, null or unknown ids.
    int type = 0;

    // ids 1/5 give type 1, 2/6 give 2, 3/7 give 3 and 4/8 give 4. For example, "tabularislamic6"
    // gives type 2 and, from getEpochFromId, epoch "B".
    if( TABULAR_ISLAMIC_CALENDAR_1_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_5_ID.equalsIgnoreCase(id_) )
    {
      type = 1;
    } else if ( TABULAR_ISLAMIC_CALENDAR_2_ID.equalsIgnoreCase(id_) ||
                TABULAR_ISLAMIC_CALENDAR_6_ID.equalsIgnoreCase(id_) ){
      type = 2;
    } else if ( TABULAR_ISLAMIC_CALENDAR_3_ID.equalsIgnoreCase(id_) ||
                TABULAR_ISLAMIC_CALENDAR_7_ID.equalsIgnoreCase(id_) ) {
      type = 3;
    } else if ( TABULAR_ISLAMIC_CALENDAR_4_ID.equalsIgnoreCase(id_) ||
                TABULAR_ISLAMIC_CALENDAR_8_ID.equalsIgnoreCase(id_) ) {
      type = 4;
    }

    return type;
  }

  /**
   * Maps a tabular Islamic calendar id to its epoch ("A" or "B"); null for any other id.
   */
  protected static String getEpochFromId(final String id_){
    // Stays null for every id that is not tabular Islamic, including null.
    String epoch = null;

    if( TABULAR_ISLAMIC_CALENDAR_1_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_2_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_3_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_4_ID.equalsIgnoreCase(id_) )
    {
      epoch = "A";
    }

    else if( TABULAR_ISLAMIC_CALENDAR_5_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_6_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_7_ID.equalsIgnoreCase(id_) ||
        TABULAR_ISLAMIC_CALENDAR_8_ID.equalsIgnoreCase(id_) )
    {
      epoch = "B";
    }

    return epoch;
  }

  /**
   * Checks to see if this String is a valid String ID of a supported calendar type.
   *
   * Our strategy is to return true only if calendarId_ is not empty and equals one of those eligible IDs.
   *
   * @param calendarId_ The name of the calendar
   * @return true if the name of the calendar is not empty and is the Gregorian calendar ID or one of the
   *         Islamic calendar IDs, otherwise, return false
   */
  public static boolean isCalendarIDValid(String calendarId_){
    // Null and empty ids are invalid. Otherwise only Gregorian, Umm al-Qura and the eight tabular
    // ids pass, case-insensitively.
    if (StringUtils.isEmpty(calendarId_)) {
      return false;
    } else if( !GREGORIAN_CALENDAR_ID.equalsIgnoreCase(calendarId_) && !isCalendarIdIslamic(calendarId_) ){
      return false;
    }
    return true;
  }

  public static boolean isCalendarIdIslamic(String calendarId_){
    // Umm al-Qura plus the eight tabular ids. A null id returns false.
    if( !UM_UL_QURA_CALENDAR_ID.equalsIgnoreCase(calendarId_) &&
        !TABULAR_ISLAMIC_CALENDAR_1_ID.equalsIgnoreCase(calendarId_) &&
        !TABULAR_ISLAMIC_CALENDAR_2_ID.equalsIgnoreCase(calendarId_) &&
        !TABULAR_ISLAMIC_CALENDAR_3_ID.equalsIgnoreCase(calendarId_) &&
        !TABULAR_ISLAMIC_CALENDAR_4_ID.equalsIgnoreCase(calendarId_) &&
        !TABULAR_ISLAMIC_CALENDAR_5_ID.equalsIgnoreCase(calendarId_) &&
        !TABULAR_ISLAMIC_CALENDAR_6_ID.equalsIgnoreCase(calendarId_) &&
        !TABULAR_ISLAMIC_CALENDAR_7_ID.equalsIgnoreCase(calendarId_) &&
        !TABULAR_ISLAMIC_CALENDAR_8_ID.equalsIgnoreCase(calendarId_) ){
      return false;
    }
    return true;
  }

  public static boolean isLocaleArabic(final Locale locale_){
    // A null locale is not Arabic. Only the language is checked, so "ar_SA" and "ar_EG" both
    // count.
    if(locale_== null){
      return false;
    }
    return ARABIC_LANG.equalsIgnoreCase(locale_.getLanguage());
  }

  public static String getTimeZoneLabel(final TimeZone timeZone, final Locale locale,
      final Timestamp dateTime, final int format) {
    final com.ibm.icu.util.TimeZone tz = DateTimeUtils.toTimeZone(timeZone);
    // DST is evaluated at the given instant, so the label names the standard or daylight form in
    // effect then.
    final boolean isDst = tz.inDaylightTime(dateTime);
    return tz.getDisplayName(isDst, format, locale);
  }

  public static String getTimeZoneLabel(final TimeZone timeZone, final Locale locale) {
    final com.ibm.icu.util.TimeZone tz = DateTimeUtils.toTimeZone(timeZone);
    return tz.getDisplayName(locale);
  }

  /**
   * @return The bootstrap calendar ID from the suite configuration
   */
  public static String getBootstrapCalendarId() {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBootstrapCalendarId();
  }

  /**
   * Returns the most recent time at 00:00:00 for the Date/Time provided based on the given calendar, timezone, and locale
   *
   * @param time The time of the given day to use
   * @param calendarId The identifier of the calendar to convert to
   * @param tz The timezone that the date should be in.
   * @param locale The user's locale
   * @return The millisecond number of midnight for the given day, in the calendar and timezone provided
   */
  public static long getMidnight(long time, final String calendarId, final TimeZone tz, final Locale locale) {
    // Fields are cleared in the calendar and zone requested, so midnight is local to tz and not
    // UTC.
    final Calendar cal = getCalendar(calendarId, tz, locale);
    cal.setTimeInMillis(time);
    cal.set(HOUR_OF_DAY, 0);
    cal.set(MINUTE, 0);
    cal.set(SECOND, 0);
    cal.set(MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  /**
   * Returns {@code numDaysForward} number of days forwards from midnight of the date given.
   *
   * Will take into account Daylight Savings Time.
   *
   * @param time Reference time
   * @param numDaysForward Number of days forward from the reference date you need midnight for
   * @param calendarId The identifier of the calendar to convert to.
   * @param tz The timezone that the date should be in.
   * @param locale The user's locale.
   * @return The millisecond number of midnight for the given day, in the calendar and timezone provided
   */
  public static long getNextDaysMidnight(long time, int numDaysForward, final String calendarId, final TimeZone tz,
      final Locale locale) {
    final Calendar cal = getCalendar(calendarId, tz, locale);
    cal.setTimeInMillis(time);
    // The day field is set rather than adding 24-hour blocks, so a 23- or 25-hour DST day still
    // lands on midnight. An out-of-range day is resolved into the adjoining month by the lenient
    // calendar: day 30 plus 5 in a 31-day month gives day 4 of the next month. A negative
    // numDaysForward moves backwards.
    cal.set(DATE, (cal.get(DATE) + numDaysForward));
    cal.set(HOUR_OF_DAY, 0);
    cal.set(MINUTE, 0);
    cal.set(SECOND, 0);
    cal.set(MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  /**
   * Returns {@code numDaysBack} number of days previous from midnight of the date given.
   *
   * Will take into account Daylight Savings Time.
   *
   * @param time Reference time
   * @param numDaysBack Number of days backward from the reference date you need midnight for
   * @param calendarId The identifier of the calendar to convert to.
   * @param tz The timezone that the date should be in.
   * @param locale The user's locale.
   * @return The millisecond number of midnight for the given day, in the calendar and timezone provided
   */
  public static long getPastDaysMidnight(long time, int numDaysBack, final String calendarId, final TimeZone tz,
      final Locale locale) {
    final Calendar cal = getCalendar(calendarId, tz, locale);
    cal.setTimeInMillis(time);
    // A result below 1 rolls back into the previous month: day 3 minus 5 gives the fourth-to-last
    // day of the prior month.
    cal.set(DATE, (cal.get(DATE) - numDaysBack));
    cal.set(HOUR_OF_DAY, 0);
    cal.set(MINUTE, 0);
    cal.set(SECOND, 0);
    cal.set(MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  /**
   * Return the time at 00:00:00 on the first day of the year of the given time, in the calendar you've been given.
   *
   * @param time The time in the given year to use
   * @param calendarId The identifier of the calendar to convert to.
   * @param tz The timezone that the date should be in.
   * @param locale The user's locale.
   * @return The millisecond number of midnight of the first day of the year specified in the time given,
   *         in the calendar and timezone provided
   */
  public static long getStartYearMidnight(long time, final String calendarId,final TimeZone tz, final Locale locale) {
    final Calendar cal = getCalendar(calendarId, tz, locale);
    cal.setTimeInMillis(time);
    // JANUARY is month value 0. In an Islamic calendar that means the first month of that
    // calendar's year, not Gregorian January.
    cal.set(DAY_OF_MONTH, 1);
    cal.set(MONTH, JANUARY);
    cal.set(HOUR_OF_DAY, 0);
    cal.set(MINUTE, 0);
    cal.set(SECOND, 0);
    cal.set(MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

}
