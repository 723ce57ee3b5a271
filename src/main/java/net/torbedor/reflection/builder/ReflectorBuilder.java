/*
 * Fluent chain that looks up a class by name through the given Reflector and calls its no-argument
 * constructor. Each step hands the same Class to the next inner handler, and all of them share the
 * outer builder's Reflector. Only withoutArgs does reflective work beyond the class lookup.
 */
package net.torbedor.reflection.builder;

import net.torbedor.reflection.provider.Reflector;

/**
 * Fluent entry: new ReflectorBuilder(reflector).onClass(name).invoke().constructor().withoutArgs().
 */
public class ReflectorBuilder {
    private final Reflector reflector;

    public ReflectorBuilder(final Reflector reflector) {
        this.reflector = reflector;
    }

    public ClassHandler onClass(final String className) {
        final Class<?> clazz = reflector.reflectClass(className);
        // The Reflector signals a missing class with null, which becomes an
        // IllegalArgumentException naming the class.
        if (clazz == null) {
            throw new IllegalArgumentException("class not found: " + className);
        }
        return new ClassHandler(clazz);
    }

    public class ClassHandler {
        private final Class<?> clazz;

        ClassHandler(final Class<?> clazz) {
            this.clazz = clazz;
        }

        public InvocationHandler invoke() {
            return new InvocationHandler(clazz);
        }
    }

    public class InvocationHandler {
        private final Class<?> clazz;

        InvocationHandler(final Class<?> clazz) {
            this.clazz = clazz;
        }

        public ConstructorHandler constructor() {
            return new ConstructorHandler(clazz);
        }
    }

    public class ConstructorHandler {
        private final Class<?> clazz;

        ConstructorHandler(final Class<?> clazz) {
            this.clazz = clazz;
        }

        public Object withoutArgs() {
            // Empty type and argument arrays select the declared no-argument constructor.
            return reflector.invokeConstructor(clazz, new Class<?>[0], new Object[0]);
        }
    }
}
