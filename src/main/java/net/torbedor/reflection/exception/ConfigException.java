package net.torbedor.reflection.exception;

/**
 * Thrown when a reflection config cannot be read.
 */
public class ConfigException extends RuntimeException {
    public ConfigException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
