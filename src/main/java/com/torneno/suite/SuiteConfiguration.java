package com.torneno.suite;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.Properties;

/**
 * The suite's bootstrap settings, read from the settings file <code>suite.properties</code> on the
 * classpath.
 */
public class SuiteConfiguration {
    /**
     * Name of the settings file.
     */
    public static final String SETTINGS_FILE = "suite.properties";

    private final Properties settings = new Properties();

    public SuiteConfiguration() {
        try (InputStream in = SuiteConfiguration.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
            if (in == null)
                throw new IllegalStateException("Settings file not found on the classpath: " + SETTINGS_FILE);
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the calendar id the suite starts with
     */
    public String getBootstrapCalendarId() {
        return settings.getProperty("bootstrap.calendarId");
    }

    /**
     * @return the locale the suite starts with, from its language tag
     */
    public Locale getBootstrapLocale() {
        return Locale.forLanguageTag(settings.getProperty("bootstrap.locale"));
    }
}
