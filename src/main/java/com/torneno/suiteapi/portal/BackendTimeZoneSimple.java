package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.LocaleString;

/**
 * The data of one time zone: its id, its localized names and its offsets. A zone without daylight
 * time is carried by this type alone.
 */
public class BackendTimeZoneSimple {
    protected String id;
    protected LocaleString shortDaylight;
    protected LocaleString shortStandard;
    protected LocaleString longDaylight;
    protected LocaleString longStandard;
    protected LocaleString displayName;
    /**
     * Milliseconds added to the raw offset in daylight time.
     */
    protected int dstSavings;
    /**
     * Milliseconds from GMT in standard time.
     */
    protected int rawOffset;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocaleString getShortDaylight() {
        return shortDaylight;
    }

    public void setShortDaylight(LocaleString shortDaylight) {
        this.shortDaylight = shortDaylight;
    }

    public LocaleString getShortStandard() {
        return shortStandard;
    }

    public void setShortStandard(LocaleString shortStandard) {
        this.shortStandard = shortStandard;
    }

    public LocaleString getLongDaylight() {
        return longDaylight;
    }

    public void setLongDaylight(LocaleString longDaylight) {
        this.longDaylight = longDaylight;
    }

    public LocaleString getLongStandard() {
        return longStandard;
    }

    public void setLongStandard(LocaleString longStandard) {
        this.longStandard = longStandard;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public int getDstSavings() {
        return dstSavings;
    }

    public void setDstSavings(int dstSavings) {
        this.dstSavings = dstSavings;
    }

    public int getRawOffset() {
        return rawOffset;
    }

    public void setRawOffset(int rawOffset) {
        this.rawOffset = rawOffset;
    }
}
