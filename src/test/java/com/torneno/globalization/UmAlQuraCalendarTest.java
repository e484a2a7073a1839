package com.torneno.globalization;

import static com.torneno.globalization.BaseCalendarUtilsTest.at;
import static com.torneno.globalization.TabularIslamicCalendarTest.UTC;
import static com.torneno.globalization.TabularIslamicCalendarTest.assertDate;
import static com.torneno.globalization.UmAlQuraCalendar.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class UmAlQuraCalendarTest {
    @Test
    void readsAnInstantInsideTheTable() {
        UmAlQuraCalendar calendar = new UmAlQuraCalendar(UTC, Locale.US);
        calendar.setTimeInMillis(at("2024-03-11T10:00:00Z").getTime());
        assertDate(1445, RAMADAN, 1, calendar);
        calendar.setTimeInMillis(at("2023-07-18T23:59:59Z").getTime());
        assertDate(1444, DHU_AL_HIJJAH, 30, calendar);
    }

    @Test
    void tableConvertsGregorianDatesAndGivesMonthLengths() {
        // Local midnight, which the conversion reads as the day's start.
        UmmAlQuraDateParts parts = UmmAlQuraAlgorithm.ConvertGregorianToHijri(new GregorianCalendar(2024, 2, 11).getTime());
        assertEquals("1445/9/1", parts.getYear() + "/" + parts.getMonth() + "/" + parts.getDay());
        parts = UmmAlQuraAlgorithm.ConvertGregorianToHijri(new GregorianCalendar(2023, 6, 19).getTime());
        assertEquals("1445/1/1", parts.getYear() + "/" + parts.getMonth() + "/" + parts.getDay());
        assertNull(UmmAlQuraAlgorithm.ConvertGregorianToHijri(new GregorianCalendar(1900, 0, 1).getTime()));
        assertNull(UmmAlQuraAlgorithm.ConvertGregorianToHijri(new GregorianCalendar(2030, 0, 1).getTime()));

        // 1445's mask 2350 gives Muharram 29 days, Safar 30 and six months of 30 in all.
        assertEquals(29, UmmAlQuraAlgorithm.GetDaysInMonth(1445, MUHARRAM));
        assertEquals(30, UmmAlQuraAlgorithm.GetDaysInMonth(1445, SAFAR));
        assertEquals(30, UmmAlQuraAlgorithm.GetDaysInMonth(1445, DHU_AL_HIJJAH));
        assertEquals(354, UmmAlQuraAlgorithm.handleGetYearLength(1445));
        assertEquals(12, new UmmAlQuraAlgorithm().GetMonthsInYear(1445, 0));
    }
}
