/*
 * Runs one Gregorian date and time through the suite's calendar helpers and prints each step, as a
 * manual check of a calendar id, locale and zone. The text is first read as wall-clock time in the
 * zone, then shown as fields of the chosen calendar. It is then formatted with the picker
 * formatter, parsed back and shown again in Gregorian, and formatted with the display formatter.
 * After that it is cut back to local midnight. Last, the registered time zones are loaded into a
 * map by id, and the entry for the argument zone is printed with its long names and its count of
 * transitions.
 */
import com.torneno.globalization.BaseCalendarUtils;
import com.torneno.globalization.TimeZoneLoader;
import com.torneno.suiteapi.portal.BackendTimeZone;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Example: a Gregorian date and time in a calendar, locale and zone.
 *
 * Arguments: calendar id, locale tag, zone id, Gregorian "yyyy-MM-dd HH:mm:ss".
 */
public class CalendarExample {
    public static void main(String[] args) throws Exception {
        final String calendarId = args[0];
        final Locale locale = Locale.forLanguageTag(args[1]);
        final TimeZone tz = TimeZone.getTimeZone(args[2]);
        final SimpleDateFormat gregorian = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The parser gets the argument zone, so "2024-03-11 10:00:30" with America/New_York means
        // 14:00:30 UTC.
        gregorian.setTimeZone(tz);
        final Timestamp time = new Timestamp(gregorian.parse(args[3]).getTime());

        Calendar calendar = BaseCalendarUtils.getCalendar(calendarId, tz, locale);
        calendar.setTime(time);
        // ICU counts months from 0 here, hence the "(from 0)" label.
        System.out.println("calendar: " + calendar.getType() + " year " + calendar.get(Calendar.YEAR)
            + ", month " + calendar.get(Calendar.MONTH) + " (from 0), day " + calendar.get(Calendar.DAY_OF_MONTH));

        DateFormat picker = BaseCalendarUtils.getDatetimePickerFormatter(locale, tz, calendarId);
        String pickerText = BaseCalendarUtils.format(time, picker);
        System.out.println("picker text: " + pickerText);
        // The picker pattern has no seconds, so the time parsed back loses them: 10:00:30 comes
        // back as 10:00:00.
        System.out.println("parsed back: " + gregorian.format(BaseCalendarUtils.parseDateTime(pickerText, picker)));

        DateFormat display = BaseCalendarUtils.getDisplayFormatter(Timestamp.class, locale, tz, calendarId);
        System.out.println("display: " + BaseCalendarUtils.format(time, display));

        long midnight = BaseCalendarUtils.getMidnight(time.getTime(), calendarId, tz, locale);
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long from
        // getMidnight prints as a Gregorian wall-clock time in the zone.
        System.out.println("midnight: " + gregorian.format(midnight));

        final Map<String, BackendTimeZoneSimple> zones = new HashMap<String, BackendTimeZoneSimple>();
        // The listener fills the map with one entry per zone id, replacing an earlier entry of the
        // same id.
        new TimeZoneLoader(Set.of(locale)).loadRegisteredTimeZones(new TimeZoneLoader.TimeZoneListener() {
            @Override
            public void timeZoneAdded(BackendTimeZoneSimple backend) {
                zones.put(backend.getId(), backend);
            }

            @Override
            public void setTimeZoneVersion() {
                System.out.println("zones loaded: " + zones.size());
            }
        });
        BackendTimeZoneSimple zone = zones.get(tz.getID());
        // Only the BackendTimeZone subtype carries transitions, so a zone that arrives as the
        // simple type counts 0.
        int transitions = (zone instanceof BackendTimeZone) ? ((BackendTimeZone) zone).getTransitions().length : 0;
        // LocaleString keys are Locale.toString() forms such as "en_US", so the names are looked
        // up with locale.toString() and not with the language tag.
        System.out.println(zone.getId() + ": " + zone.getLongStandard().get(locale.toString()) + " / "
            + zone.getLongDaylight().get(locale.toString()) + ", " + transitions + " transitions");
    }
}
