package com.torneno.ap2;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Locale;

/**
 * Locale settings of the suite.
 */
public final class LocaleConfig {
    private LocaleConfig() {
    }

    /**
     * @return the suite's configured bootstrap locale
     */
    public static Locale getBootstrapLocale() {
        return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBootstrapLocale();
    }
}
