/*
 * Builds a Reflector from an optional properties stream. With no stream it returns a
 * DefaultReflector directly; otherwise it reads the provider class name from the stream, falling
 * back to DefaultReflector's name, and creates that class reflectively through its no-argument
 * constructor.
 */
package net.torbedor.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.torbedor.reflection.builder.ReflectorBuilder;
import net.torbedor.reflection.exception.ConfigException;
import net.torbedor.reflection.provider.Reflector;
import net.torbedor.reflection.provider.defaults.DefaultReflector;

public final class ReflectorConfigLoader {
    private final InputStream source;

    public ReflectorConfigLoader(final InputStream source) {
        this.source = source;
    }

    private Map<ConfigKey, String> readConfig(final InputStream source) {
        final Map<ConfigKey, String> config = new HashMap<ConfigKey, String>();
        // The default is stored first so that a stream without the provider key still names a
        // class to instantiate.
        config.put(ConfigKey.REFLECTION_PROVIDER, DefaultReflector.class.getName());

        try {
            final Properties properties = new Properties();
            properties.load(source);
            // Only keys listed in ConfigKey are copied, and their values are trimmed, so "provider
            // = x.Y " yields "x.Y".
            for (final ConfigKey key : ConfigKey.values()) {
                if (properties.containsKey(key.getKey())) {
                    final String value = properties.getProperty(key.getKey()).trim();
                    config.put(key, value);
                }
            }
        } catch (final IOException e) {
            // The IOException is wrapped in ConfigException, and the message includes the stream's
            // toString.
            throw new ConfigException("could not ready file " + source, e);
        }

        return config;
    }

    public Reflector build() {
        if (source == null) {
            return new DefaultReflector();
        }

        // Properties.load leaves the stream open, so closing it falls to the caller.
        final Map<ConfigKey, String> config = readConfig(source);

        // Instantiates the configured provider class through its no-argument constructor
        return (Reflector) new ReflectorBuilder(new DefaultReflector())
            .onClass(config.get(ConfigKey.REFLECTION_PROVIDER))
            .invoke().constructor().withoutArgs();
    }

}
