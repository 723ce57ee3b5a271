package net.torbedor.reflection.provider;

/**
 * Does the actual reflective work for the builders: finds classes and calls constructors.
 */
public interface Reflector {
    Class<?> reflectClass(String className);

    Object invokeConstructor(Class<?> clazz, Class<?>[] argTypes, Object[] args);
}
