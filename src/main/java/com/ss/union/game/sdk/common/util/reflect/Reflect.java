/*
 * Finds and invokes methods by name through reflection. onClass loads a class for static calls.
 * call searches that class and its superclasses for a declared method whose parameters fit the
 * arguments, then wraps the result in a new Reflect so calls can chain. fits and box do the
 * argument matching.
 */
package com.ss.union.game.sdk.common.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps a class (static calls) or an object; every reflective failure becomes a
 * ReflectException.
 */
public class Reflect {

    private final Class<?> type;
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect onClass(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls the declared method of this class or a superclass whose name and parameters fit the
     * arguments (null fits any reference type, boxed values fit primitives).
     */
    public Reflect call(String methodName, Object... args) {
        // A null varargs array comes from passing a single bare null, so it is treated as one null
        // argument.
        if (args == null) {
            args = new Object[]{null};
        }
        // Subclass methods are searched first. Within a class the first fitting method in
        // getDeclaredMethods order wins, and that order is unspecified, so two overloads that both
        // fit may resolve either way.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && fits(method.getParameterTypes(), args)) {
                    try {
                        // Lets private and protected methods be invoked too.
                        method.setAccessible(true);
                        Object result = method.invoke(object, args);
                        // A null result is wrapped with Object as its type.
                        return new Reflect(result == null ? Object.class : result.getClass(), result);
                    } catch (InvocationTargetException e) {
                        // The called method's own exception is unwrapped, so callers see that
                        // exception as the cause rather than the reflection wrapper.
                        throw new ReflectException(e.getCause());
                    } catch (Throwable e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException("no method " + methodName + " with " + args.length + " arguments in " + type.getName());
    }

    private static boolean fits(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i].isPrimitive() ? box(params[i]) : params[i];
            // A null argument fits only a reference parameter. Otherwise the boxed parameter type
            // must accept the argument: for an int parameter an Integer fits, while a null or a
            // Long does not.
            if (args[i] == null ? params[i].isPrimitive() : !p.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == char.class) return Character.class;
        return Void.class;
    }
}
