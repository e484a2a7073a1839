package com.torneno.i18n;

import com.torneno.ap2.LocaleConfig;

import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * Locale helpers of the suite.
 */
public final class LocaleUtils {
    /**
     * Name of the session attribute that holds the user's current {@link Locale}.
     */
    public static final String CURRENT_LOCALE_ATTRIBUTE = "currentLocale";

    private LocaleUtils() {
    }

    /**
     * Returns the locale the session holds.
     *
     * @param session the http session
     * @return the session's locale, or the bootstrap locale if it holds none
     */
    public static Locale getCurrentLocale(HttpSession session) {
        Locale locale = (Locale) session.getAttribute(CURRENT_LOCALE_ATTRIBUTE);
        return (locale == null) ? LocaleConfig.getBootstrapLocale() : locale;
    }
}
