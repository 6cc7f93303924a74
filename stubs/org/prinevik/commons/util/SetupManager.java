package org.prinevik.commons.util;

/**
 * Stand-in for the Prinevik host's setup: where the host keeps its files. The system property
 * prinevik.home points it elsewhere than ~/prinevik.
 */
public class SetupManager {

    /**
     * Ends with "/".
     */
    public static String getBaseDirectory() {
        return System.getProperty("prinevik.home", System.getProperty("user.home") + "/prinevik") + "/";
    }
}
