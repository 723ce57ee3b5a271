/*
 * Feeds properties text to the loader through in-memory streams and checks which reflector it
 * builds. The provider value carries trailing spaces and a newline, so a match shows the value is
 * trimmed before the class is looked up. A stream without the key must yield exactly
 * DefaultReflector. A stream whose read always throws must surface as a ConfigException with the
 * IOException as its cause.
 */
package net.torbedor.config;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.torbedor.reflection.exception.ConfigException;
import net.torbedor.reflection.provider.defaults.DefaultReflector;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The reflection config: the provider named in the properties (trimmed), else the default. */
public class ReflectorConfigLoaderTest {

    /**
     * Public and static so it can be created by class name; it serves only as a type distinct from
     * DefaultReflector.
     */
    public static class CountingReflector extends DefaultReflector {
    }

    @Test
    public void buildsTheConfiguredProviderOrTheDefaultAndFailsOnAnUnreadableStream() {
        String props = ConfigKey.REFLECTION_PROVIDER.getKey() + "=" + CountingReflector.class.getName() + "   \n";
        assertTrue(new ReflectorConfigLoader(new ByteArrayInputStream(props.getBytes())).build() instanceof CountingReflector);
        Object byDefault = new ReflectorConfigLoader(new ByteArrayInputStream("other=1\n".getBytes())).build();
        // Compares classes exactly rather than using instanceof, since a subclass would also pass
        // instanceof.
        assertTrue(byDefault.getClass() == DefaultReflector.class);

        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        };
        try {
            new ReflectorConfigLoader(broken).build();
            fail();
        } catch (ConfigException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
    }
}
