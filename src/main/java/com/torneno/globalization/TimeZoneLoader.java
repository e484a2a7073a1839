package com.torneno.globalization;

import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.portal.BackendTimeZone;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.util.TimeZoneUtils;
import com.torneno.util.TimeZoneUtilsICU;
import com.ibm.icu.util.TimeZone;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Class with classes and methods containing the logic to pre-load time zone information.
 */
public final class TimeZoneLoader {
    private static final Logger LOG = Logger.getLogger(TimeZoneLoader.class);
    protected final Set<Locale> locales;

    private static final long dayMs = 86400000L;
    private static final long weekMs = 604800000L;
    private static final long oneMinMs = 60000L;
    private static final long oneHourMs = 3600000L;

    public TimeZoneLoader(Set<Locale> locales) {
        // The set is kept, not copied, so later changes to it affect each load.
        if (locales == null)
            throw new NullPointerException("Null argument received: locales");
        this.locales = locales;
    }

    /**
     * Read all timezones from ICU and loop over the years 1900 to 2037 checking for timezone info.
     * 
     * @param timeZoneListeners Zero or more `TimeZoneListener's to respond to the loading of IBM timezones
     */
    public void loadRegisteredTimeZones(TimeZoneListener... timeZoneListeners) {
        // With no listeners nothing would receive the data, so the whole scan is skipped.
        if ((timeZoneListeners == null || timeZoneListeners.length == 0))
            return;

        // Set at year 1900. Rounded down to whole seconds.
        Calendar calendar = Calendar.getInstance(TimeZoneUtils.GMT);
        // Calendar.getInstance carries the current milliseconds, and set() does not clear them.
        // The floor below drops them so the range does not depend on when the method runs.
        calendar.set(1900, Calendar.JANUARY, 1, 12, 0, 0);
        long ibmStart = (long) (1000 * Math.floor((double) calendar.getTimeInMillis() / 1000));

        // Set at year 2037. Rounded down to whole seconds.
        calendar.set(2037, Calendar.DECEMBER, 31, 12, 0, 0);
        long ibmEnd = (long) (1000 * Math.floor((double) calendar.getTimeInMillis() / 1000));
        loadRegisteredTimeZones(ibmStart, ibmEnd, timeZoneListeners);
    }

    /**
     * Read all timezones known to both ICU and Java and load their timezone info for the given period.
     * 
     * @param start the start of the time period to consider for timezone data
     * @param end the end of the time period to consider for timezone data
     * @param timeZoneListeners Zero or more `TimeZoneListener's to respond to the loading of IBM timezones
     */
    private void loadRegisteredTimeZones(long start, long end, TimeZoneListener... timeZoneListeners) {
        List<String> ibmIDs = new ArrayList<String>(Arrays.asList(TimeZone.getAvailableIDs()));
        List<String> javaIDs = new ArrayList<String>(Arrays.asList(java.util.TimeZone.getAvailableIDs()));

        // Keep only the ids that ICU and Java both know
        boolean listWasUpdated = ibmIDs.retainAll(javaIDs);
        // retainAll returns false when nothing was removed, meaning every ICU id is also a Java
        // id. This warning is logged only when debug is enabled.
        boolean isDebugEnabled = LOG.isDebugEnabled();
        if (isDebugEnabled && !listWasUpdated)
            LOG.warn("The Java and IBM ICU TimeZones appear to be identical -- please ensure that this is intended!");

        if (isDebugEnabled)
            LOG.debug("Loading TimeZone Information using " + Arrays.toString(getLocales().toArray()) + " locales...");

        for (String id : ibmIDs) {
            TimeZone tz = TimeZoneUtilsICU.getTimeZoneOrGMT(id);
            BackendTimeZoneSimple backend = loadTimeZone(tz, start, end);
            for (TimeZoneListener timeZoneListener : timeZoneListeners) {
                timeZoneListener.timeZoneAdded(backend);
            }
        }

        // The version is set once, after every zone has been passed to every listener.
        for (TimeZoneListener timeZoneListener : timeZoneListeners) {
            timeZoneListener.setTimeZoneVersion();
        }
    }

    /**
     * Load transition data for a single timezone.
     * 
     * @param tz the timezone to parse into data
     * @param ibmStart the start of the range to consider for transition data
     * @param ibmEnd the end of the range to consider for transition data
     * @return BackendTimeZone for the provided timezone
     */
    private BackendTimeZoneSimple loadTimeZone(TimeZone tz, long ibmStart, long ibmEnd) {
        boolean isDebugEnabled = LOG.isDebugEnabled();

        if (isDebugEnabled)
            LOG.debug("Calculating TimeZone daylight saving rules for " + tz.getID());

        // First, make sure there are actually dst switch times
        if (!tz.useDaylightTime()) {
            // Zones without daylight time get no transition data and are returned as the simple
            // type.
            BackendTimeZoneSimple backend = new BackendTimeZoneSimple();
            populateBackendTimeZone(tz, getLocales(), backend);
            return backend;
        }

        // offset tracks the last seen offset, and each recorded transition updates it.
        int offset = tz.getOffset(ibmStart);
        int check = 0;

        // Lists will be used for temporarily storing the values of millisecond-since-Epochs
        ArrayList<Timestamp> transitions = new ArrayList<Timestamp>();
        ArrayList<Integer> offsets = new ArrayList<Integer>();

        // This is a coarse-to-fine search. A weekly sample that differs from offset is rescanned
        // over the previous week by day, then by hour, then by minute, so transitions are found to
        // the minute. At most one transition is recorded per week, because the labelled break
        // resumes at the next week.
        for (long timeWeek = ibmStart; timeWeek < ibmEnd; timeWeek += weekMs) {
            check = tz.getOffset(timeWeek);
            if (check != offset) {
                dayLoop:
                for (long timeDay = timeWeek - weekMs; timeDay < timeWeek; timeDay += dayMs) {
                    check = tz.getOffset(timeDay);
                    if (check != offset) {
                        for (long timeHour = timeDay - dayMs; timeHour < timeDay; timeHour += oneHourMs) {
                            check = tz.getOffset(timeHour);
                            if (check != offset) {
                                for (long i = timeHour - oneHourMs; i < timeHour; i += oneMinMs) {
                                    check = tz.getOffset(i);
                                    if (check != offset) {

                                        // Truncate milliseconds value to avoid inaccurate timestamp error from Java
                                        long boundary = (long) (1000 * Math.floor((double) i / 1000));
                                        // The recorded time is the first sampled minute with the
                                        // new offset, truncated to whole seconds.
                                        transitions.add(new Timestamp(boundary));
                                        offset = check;
                                        // Transitions and offsets are parallel lists in time
                                        // order. offsets[k] holds the offset in effect from
                                        // transitions[k] onward.
                                        offsets.add(offset);
                                        // stop the day search and continue with the next week
                                        break dayLoop;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Make arrays for inserting into the database and saving results
        Timestamp[] passTransitions = transitions.toArray(new Timestamp[transitions.size()]);
        Integer[] passOffsets = offsets.toArray(new Integer[offsets.size()]);

        BackendTimeZone backend = new BackendTimeZone();
        backend.setTransitions(passTransitions);
        backend.setTransitionsOffset(passOffsets);
        populateBackendTimeZone(tz, getLocales(), backend);

        return backend;
    }

    /**
     * Returns the locales for which timezone data should be retrieved.
     * 
     * @return set of locales
     */
    private Set<Locale> getLocales() {
        return locales;
    }

    /**
     * Fills in data of TimeZone object.
     * 
     * @param tz TimeZone extracted by ICU
     * @param locales locales for which to calculate names
     * @param backend the object to fill in
     */
    protected void populateBackendTimeZone(TimeZone tz, Set<Locale> locales, BackendTimeZoneSimple backend) {
        backend.setId(tz.getID());
        backend.setDstSavings(tz.getDSTSavings());
        LocaleString dstShort = new LocaleString();
        LocaleString stdShort = new LocaleString();
        LocaleString dstLong = new LocaleString();
        LocaleString stdLong = new LocaleString();
        LocaleString displayName = new LocaleString();

        for (Locale locale : locales) {
            // Names are keyed by Locale.toString(), for example "en_US".
            String localeString = locale.toString();

            stdShort.put(localeString, tz.getDisplayName(false, TimeZone.SHORT, locale));
            dstShort.put(localeString, tz.getDisplayName(true, TimeZone.SHORT, locale));
            stdLong.put(localeString, tz.getDisplayName(false, TimeZone.LONG, locale));
            dstLong.put(localeString, tz.getDisplayName(true, TimeZone.LONG, locale));
            displayName.put(localeString, tz.getDisplayName(locale));
        }

        backend.setShortDaylight(dstShort);
        backend.setShortStandard(stdShort);
        backend.setLongDaylight(dstLong);
        backend.setLongStandard(stdLong);
        backend.setDisplayName(displayName);

        // populate the remaining data
        backend.setRawOffset(tz.getRawOffset());
    }

    public abstract static class TimeZoneListener {
        public abstract void timeZoneAdded(BackendTimeZoneSimple backend);

        public abstract void setTimeZoneVersion();
    }
}
