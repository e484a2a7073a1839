/*
 * Pairs a server id with that server's timezone data version string through plain getters and
 * setters; both fields stay null until set.
 */
package com.torneno.globalization;

/**
 * The timezone data version of a server.
 */
public final class TimezoneVersion {
    private Integer serverId;
    private String timezoneVersion;

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public String getTimezoneVersion() {
        return timezoneVersion;
    }

    public void setTimezoneVersion(String timezoneVersion) {
        this.timezoneVersion = timezoneVersion;
    }
}
