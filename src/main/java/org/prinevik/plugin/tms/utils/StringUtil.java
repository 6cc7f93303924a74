package org.prinevik.plugin.tms.utils;

/**
 * Null-safe string helpers shared by the EKP plugins.
 */
public class StringUtil {

    public static boolean isEmpty(String value) {
        return null == value || value.isEmpty();
    }

    public static boolean notEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Gives an empty string for null.
     */
    public static String nullSafe(String value) {
        return null == value ? "" : value;
    }

    /**
     * Gives the value's string form, or null for null.
     */
    public static String asString(Object value) {
        return null == value ? null : value.toString();
    }
}
