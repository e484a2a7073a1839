/*
 * Tests the loader that reports every registered time zone to a listener, with its offsets, names
 * per locale and daylight transitions. The listener stores each zone by id in ZONES and logs a
 * "zone" or "version" entry in EVENTS, in call order. Both maps are static and filled once by load
 * before any test, so the tests only read them. The last test wraps two loaded zones in
 * BackendTimeZoneMultiple and checks what it copies and what it shares.
 */
package com.torneno.globalization;

import static com.torneno.globalization.BaseCalendarUtilsTest.at;
import static org.junit.jupiter.api.Assertions.*;

import com.torneno.suiteapi.portal.BackendTimeZone;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TimeZoneLoaderTest {
    /**
     * Insertion-ordered and keyed by id, so a second zone with the same id would replace the first
     * and leave ZONES smaller than the number of "zone" events.
     */
    static final Map<String, BackendTimeZoneSimple> ZONES = new LinkedHashMap<String, BackendTimeZoneSimple>();
    static final List<String> EVENTS = new ArrayList<String>();

    @BeforeAll
    static void load() {
        // Only US and French names are asked for; the name maps are then keyed "en_US" and
        // "fr_FR", as the assertions below read them.
        new TimeZoneLoader(Set.of(Locale.US, Locale.FRANCE)).loadRegisteredTimeZones(new TimeZoneLoader.TimeZoneListener() {
            @Override
            public void timeZoneAdded(BackendTimeZoneSimple backend) {
                ZONES.put(backend.getId(), backend);
                EVENTS.add("zone");
            }

            @Override
            public void setTimeZoneVersion() {
                EVENTS.add("version");
            }
        });
    }

    @Test
    void loadsEveryZoneWithTransitionsAndNamesThenTheVersion() {
        assertTrue(ZONES.size() > 400, "zones: " + ZONES.size());
        // One event more than there are zones: with the checks below, that means exactly one
        // "version" and no repeated zone id.
        assertEquals(ZONES.size() + 1, EVENTS.size());
        assertEquals("version", EVENTS.get(EVENTS.size() - 1));
        // indexOf finds the first "version", so equality with the last index shows it was never
        // sent before the end.
        assertEquals(EVENTS.size() - 1, EVENTS.indexOf("version"));

        BackendTimeZone newYork = (BackendTimeZone) ZONES.get("America/New_York");
        // -5 × 3,600,000 = -18,000,000 ms, that is UTC-5.
        assertEquals(-5 * 3600000, newYork.getRawOffset());
        assertEquals(3600000, newYork.getDstSavings());
        assertEquals("Eastern Standard Time", newYork.getLongStandard().get("en_US"));
        assertEquals("heure d’été de l’Est nord-américain", newYork.getLongDaylight().get("fr_FR"));
        assertEquals("EDT", newYork.getShortDaylight().get("en_US"));
        // Transitions in time order, each with the offset in effect from then on.
        List<java.sql.Timestamp> transitions = Arrays.asList(newYork.getTransitions());
        int spring2024 = transitions.indexOf(at("2024-03-10T07:00:00Z"));
        // Strictly greater than 0, so spring2024 - 1 below is a valid index.
        assertTrue(spring2024 > 0, "2024-03-10 07:00 UTC is a transition");
        // Each offset holds from its own transition on: 07:00 UTC is 02:00 local standard time,
        // after which New York is at UTC-4.
        assertEquals(-4 * 3600000, newYork.getTransitionsOffset()[spring2024]);
        // The transition before it is the November fall-back at 06:00 UTC (02:00 local daylight
        // time), which returns to UTC-5.
        assertEquals(at("2023-11-05T06:00:00Z"), transitions.get(spring2024 - 1));
        assertEquals(-5 * 3600000, newYork.getTransitionsOffset()[spring2024 - 1]);
        assertEquals(transitions.size(), newYork.getTransitionsOffset().length);
        // Strictly increasing, so no two transitions share an instant.
        for (int i = 1; i < transitions.size(); i++) {
            assertTrue(transitions.get(i - 1).before(transitions.get(i)));
        }

        // A zone without daylight time comes as the simple type.
        BackendTimeZoneSimple riyadh = ZONES.get("Asia/Riyadh");
        // Riyadh comes as the base type, not the subtype with transitions.
        assertFalse(riyadh instanceof BackendTimeZone);
        assertEquals(3 * 3600000, riyadh.getRawOffset());
        assertEquals("Arabian Standard Time", riyadh.getLongStandard().get("en_US"));
    }

    @Test
    void aLoaderNeedsItsLocales() {
        assertThrows(NullPointerException.class, () -> new TimeZoneLoader(null));
    }

    @Test
    void multipleZoneRecordCopiesTheZoneAndItsServers() {
        // Mutable, so that adding 9 after construction shows whether the record kept its own copy.
        List<Integer> servers = new ArrayList<Integer>(List.of(3, 7));
        BackendTimeZoneMultiple newYork = new BackendTimeZoneMultiple(ZONES.get("America/New_York"), servers);
        servers.add(9);
        assertEquals(List.of(3, 7), newYork.getServerIds());
        assertEquals("America/New_York", newYork.getId());
        // assertSame: the names map is shared with the loaded zone, not copied.
        assertSame(ZONES.get("America/New_York").getLongStandard(), newYork.getLongStandard());
        assertArrayEquals(((BackendTimeZone) ZONES.get("America/New_York")).getTransitions(), newYork.getTransitions());
        assertEquals(-5 * 3600000, newYork.getRawOffset());

        BackendTimeZoneMultiple riyadh = new BackendTimeZoneMultiple(ZONES.get("Asia/Riyadh"), List.of(1));
        // A zone without transitions gives null here, not an empty array.
        assertNull(riyadh.getTransitions());
        assertEquals(3 * 3600000, riyadh.getRawOffset());
        // A null list and a list holding null both fail at construction.
        assertThrows(NullPointerException.class, () -> new BackendTimeZoneMultiple(ZONES.get("UTC"), null));
        assertThrows(NullPointerException.class, () -> new BackendTimeZoneMultiple(ZONES.get("UTC"), Arrays.asList(1, null)));
    }
}
