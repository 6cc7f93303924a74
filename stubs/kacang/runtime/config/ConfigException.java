package kacang.runtime.config;

/**
 * Stand-in for EKP's Kacang configuration error: a configuration file that can't be applied.
 */
public class ConfigException extends Exception {

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
