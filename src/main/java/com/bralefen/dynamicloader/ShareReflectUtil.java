package com.bralefen.dynamicloader;

import java.lang.reflect.Field;

public class ShareReflectUtil {

    /**
     * The field of that name declared by the object's class or one of its superclasses, made
     * accessible. Throws NoSuchFieldException when no class declares it.
     */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }
}
