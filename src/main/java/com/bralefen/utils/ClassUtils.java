package com.bralefen.utils;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflection helpers.
 */
public class ClassUtils {

    /**
     * The class given for the first type argument of the generic type target where clazz (or one
     * of its supertypes) implements or extends it; type variables bound further down are followed.
     * new ModelRequestListener&lt;UserBean&gt;() {...} gives UserBean. Null when it is not bound to
     * a class.
     */
    public static Class getGenericClass(Class clazz, Class target) {
        return find(clazz, target, new HashMap<TypeVariable, Type>());
    }

    private static Class find(Type type, Class target, Map<TypeVariable, Type> bound) {
        Class raw = rawClass(type);
        if (raw == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            TypeVariable[] vars = raw.getTypeParameters();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                bound.put(vars[i], resolve(args[i], bound));
            }
            if (raw == target) {
                return args.length > 0 ? rawClass(resolve(args[0], bound)) : null;
            }
        }
        for (Type t : raw.getGenericInterfaces()) {
            Class c = find(t, target, bound);
            if (c != null) {
                return c;
            }
        }
        Type sup = raw.getGenericSuperclass();
        return sup == null ? null : find(sup, target, bound);
    }

    private static Type resolve(Type t, Map<TypeVariable, Type> bound) {
        while (t instanceof TypeVariable && bound.containsKey(t)) {
            Type next = bound.get(t);
            if (next == t) {
                break;
            }
            t = next;
        }
        return t;
    }

    private static Class rawClass(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Class c = rawClass(((GenericArrayType) type).getGenericComponentType());
            return c == null ? null : java.lang.reflect.Array.newInstance(c, 0).getClass();
        }
        return null;
    }
}
