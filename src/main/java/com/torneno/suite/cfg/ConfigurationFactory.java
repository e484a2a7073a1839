package com.torneno.suite.cfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the suite's configuration objects, one of each type, made on first use.
 */
public final class ConfigurationFactory {
    private static final Map<Class<?>, Object> CONFIGURATIONS = new ConcurrentHashMap<Class<?>, Object>();

    private ConfigurationFactory() {
    }

    /**
     * @param type the configuration class, with a public constructor without arguments
     * @return the configuration object of that type
     */
    public static <T> T getConfiguration(Class<T> type) {
        return type.cast(CONFIGURATIONS.computeIfAbsent(type, t -> {
            try {
                return t.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make configuration " + t.getName(), e);
            }
        }));
    }
}
