/*
 * Reflector built on Class.forName and declared constructors.
 */
package net.torbedor.reflection.provider.defaults;

import java.lang.reflect.Constructor;

import net.torbedor.reflection.provider.Reflector;

/**
 * Reflector on plain java.lang.reflect.
 */
public class DefaultReflector implements Reflector {
    public DefaultReflector() {
    }

    @Override
    public Class<?> reflectClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Null rather than an exception is the missing-class signal that
            // ReflectorBuilder.onClass checks for.
            return null;
        }
    }

    @Override
    public Object invokeConstructor(final Class<?> clazz, final Class<?>[] argTypes, final Object[] args) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(argTypes);
            // getDeclaredConstructor also finds non-public constructors, and this call lets them
            // be invoked.
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            // Any lookup, access or constructor failure, including one the constructor throws, is
            // rethrown unchecked.
            throw new IllegalStateException("could not invoke constructor of " + clazz.getName(), e);
        }
    }
}
