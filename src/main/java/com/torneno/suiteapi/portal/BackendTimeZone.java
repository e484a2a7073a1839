package com.torneno.suiteapi.portal;

import java.sql.Timestamp;

/**
 * The data of one time zone with daylight time: besides the simple data, its transitions in time
 * order and, at the same index, the offset in effect from each transition onward.
 */
public class BackendTimeZone extends BackendTimeZoneSimple {
    protected Timestamp[] transitions;
    protected Integer[] transitionsOffset;

    public Timestamp[] getTransitions() {
        return transitions;
    }

    public void setTransitions(Timestamp[] transitions) {
        this.transitions = transitions;
    }

    public Integer[] getTransitionsOffset() {
        return transitionsOffset;
    }

    public void setTransitionsOffset(Integer[] transitionsOffset) {
        this.transitionsOffset = transitionsOffset;
    }
}
