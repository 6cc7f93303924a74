package kacang.runtime.config;

/**
 * Stand-in for EKP's Kacang configuration: holds the directory that the application runs from.
 */
public class Configuration {

    private static String contextRealPath;

    public static void setContextRealPath(String path) {
        contextRealPath = path;
    }
}
