package com.torneno.common;

import java.util.Locale;

/**
 * Separators the suite's UI uses in dates and in fields that hold several values.
 */
public final class I18nUtils {
    private I18nUtils() {
    }

    /**
     * @param locale the locale
     * @return the text put between the date and the time pattern of a datetime
     */
    public static String getDatetimeSeparator(Locale locale) {
        return " ";
    }

    /**
     * @param locale the locale
     * @return the character that separates several values in one field of the UI
     */
    public static char getUiMultipleValuesDelimiter(Locale locale) {
        return ';';
    }
}
