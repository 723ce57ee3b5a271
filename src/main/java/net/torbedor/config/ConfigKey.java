package net.torbedor.config;

/**
 * Keys a reflection config properties stream may set.
 */
public enum ConfigKey {
    REFLECTION_PROVIDER("reflection.provider");

    private final String key;

    ConfigKey(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
