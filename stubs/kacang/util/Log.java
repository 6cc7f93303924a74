package kacang.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for EKP's Kacang logger: writes through java.util.logging under the class's name.
 */
public class Log {

    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(Class c) {
        return new Log(Logger.getLogger(c.getName()));
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }
}
