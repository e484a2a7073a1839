package com.torneno.globalization;

import com.torneno.suiteapi.portal.BackendTimeZone;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * Carries the timezone data of one zone together with the ids of every server that maps to that
 * timezone id.
 */
public class BackendTimeZoneMultiple extends BackendTimeZone {
    private final ImmutableList<Integer> serverIds;

    /**
     * BackendTimeZoneMultiple is a data object that synchronizes the timezone information of multiple timezones that have the same timezone id
     *
     * @param copy the timezone data to copy
     * @param serverIds list of server ids the given timezone id maps to
     */
    public BackendTimeZoneMultiple(BackendTimeZoneSimple copy, List<Integer> serverIds) {
        this.id = copy.getId();
        this.shortDaylight = copy.getShortDaylight();
        this.shortStandard = copy.getShortStandard();
        this.longDaylight = copy.getLongDaylight();
        this.longStandard = copy.getLongStandard();
        this.displayName = copy.getDisplayName();
        this.dstSavings = copy.getDstSavings();
        this.rawOffset = copy.getRawOffset();
        // Only a full BackendTimeZone carries transitions. A simple copy, as made for zones
        // without daylight time, leaves transitions and their offsets unset.
        if (copy instanceof BackendTimeZone) {
            BackendTimeZone backendTimeZoneCopy = (BackendTimeZone) copy;
            this.transitions = backendTimeZoneCopy.getTransitions();
            this.transitionsOffset = backendTimeZoneCopy.getTransitionsOffset();
        }
        // A null list fails here, and ImmutableList.copyOf also rejects null elements. The copy
        // keeps later edits to the caller's list out of this object.
        this.serverIds = ImmutableList.copyOf(Objects.requireNonNull(serverIds));
    }

    public ImmutableList<Integer> getServerIds() {
        return this.serverIds;
    }
}
