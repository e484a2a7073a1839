package com.torneno.suiteapi.common;

import java.util.HashMap;

/**
 * Localized texts of one value, keyed by <code>Locale.toString()</code>, for example "en_US".
 */
public class LocaleString extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
}
