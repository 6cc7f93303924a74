package org.prinevik.commons.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the Prinevik host's logger: writes through java.util.logging under the given class name.
 */
public class LogUtil {

    public static void debug(String className, String message) {
        Logger.getLogger(className).fine(message);
    }

    public static void info(String className, String message) {
        Logger.getLogger(className).info(message);
    }

    public static void warn(String className, String message) {
        Logger.getLogger(className).warning(message);
    }

    public static void error(String className, Throwable e, String message) {
        Logger.getLogger(className).log(Level.SEVERE, message, e);
    }
}
