/*
 * Reflection helpers that load a class by name, find methods and fields declared on it or on any
 * superclass below Object (private ones included), make them accessible, and then call, read or
 * write them. Each String overload resolves the name with Class.forName and hands off to the Class
 * or Object overload. Overloads that take a class name but need a receiver first build a fresh
 * instance through the no-argument constructor. A null class or object usually short-circuits to a
 * null result or to doing nothing.
 */
package com.galrelor.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClazzUtil {
    public static Object newInstance(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return newInstance(Class.forName(className));
    }

    public static Object newInstance(Class<?> clazz) throws IllegalAccessException, InstantiationException {
        // Class.newInstance needs an accessible no-argument constructor. A null class gives null
        // here rather than an exception.
        return clazz != null ? clazz.newInstance() : null;
    }

    /**
     * Returns null for a null class. Otherwise it climbs one superclass per failed
     * getDeclaredMethod. For example, with B extends A and a private foo() declared on A, the
     * lookup on B fails and the lookup on A returns foo. Interfaces are not searched.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        if (clazz != null) {
            Class<?> currClass = clazz;
            while (true) {
                // The walk stops before Object, so a method declared only on Object is never
                // found. That case ends in a NoSuchMethodException with no message.
                if (currClass == Object.class) {
                    break;
                }
                try {
                    return currClass.getDeclaredMethod(name, parameterTypes);
                } catch (Exception e) {
                    currClass = currClass.getSuperclass();
                }
            }
            throw new NoSuchMethodException();
        }
        return null;
    }

    public static Object invoke(Object object, String method, Class<?>[] parameterTypes, Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        if (object == null) {
            return null;
        }
        // A null or empty parameterTypes array looks up a zero-parameter method, so an overload
        // that takes arguments needs its types passed. The search starts from the object's runtime
        // class.
        Method methodInstance = parameterTypes != null && parameterTypes.length >= 1 ? getMethod(object.getClass(), method, parameterTypes) : getMethod(object.getClass(), method);
        // Needed so that private and protected methods can be called.
        methodInstance.setAccessible(true);
        // Any exception thrown by the target method arrives wrapped in an
        // InvocationTargetException.
        return methodInstance.invoke(object, args);
    }

    public static Object invoke(String className, String method, Class<?>[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, InstantiationException, ClassNotFoundException {
        // The receiver is a brand-new instance, so the call never sees state held by any existing
        // object.
        return invoke(newInstance(className), method, parameterTypes, args);
    }

    /**
     * The object only picks the class to search. Invoking with a null receiver works only for
     * static methods; an instance method makes Method.invoke throw NullPointerException.
     */
    public static Object invokeStaticMethod(Object object, String method, Class<?>[] parameterTypes, Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        if (object == null) {
            return null;
        }
        Method methodInstance = parameterTypes != null && parameterTypes.length >= 1 ? getMethod(object.getClass(), method, parameterTypes) : getMethod(object.getClass(), method);
        methodInstance.setAccessible(true);
        return methodInstance.invoke(null, args);
    }

    public static Object invokeStaticMethod(String className, String method, Class<?>[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, InstantiationException, ClassNotFoundException {
        // Loads and initializes the class without creating an instance, unlike the String overload
        // of invoke.
        Class<?> clazz = Class.forName(className);
        Method methodInstance = parameterTypes != null && parameterTypes.length >= 1 ? getMethod(clazz, method, parameterTypes) : getMethod(clazz, method);
        methodInstance.setAccessible(true);
        return methodInstance.invoke(null, args);
    }

    /**
     * Uses the same superclass walk as getMethod, but reaching Object throws a
     * NoSuchFieldException that carries the field name. Only NoSuchFieldException moves the search
     * up a level.
     */
    public static Field getField(Class clazz, String name) throws NoSuchFieldException {
        if (clazz == null) {
            return null;
        }
        Class currClass = clazz;
        while (true) {
            if (currClass == Object.class) {
                throw new NoSuchFieldException(name);
            }
            try {
                Field declaredField = currClass.getDeclaredField(name);
                declaredField.setAccessible(true);
                return declaredField;
            } catch (NoSuchFieldException e) {
                currClass = currClass.getSuperclass();
            }
        }
    }

    public static Field getField(String className, String name) throws ClassNotFoundException, NoSuchFieldException {
        return getField(Class.forName(className), name);
    }

    public static Object getFieldObject(Class clazz, Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        if (clazz == null) {
            return null;
        }
        Field fieldObject = getField(clazz, name);
        if (fieldObject != null) {
            // A null target is valid only when the field is static.
            return fieldObject.get(target);
        }
        return null;
    }

    public static Object getFieldObject(String className, Object object, String name) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return getFieldObject(Class.forName(className), object, name);
    }

    public static Object getFieldObject(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        // The object must be non-null, because its runtime class starts the field search.
        return getFieldObject(object.getClass(), object, name);
    }

    public static Object getFieldObject(String className, String name) throws IllegalAccessException, InstantiationException, ClassNotFoundException, NoSuchFieldException {
        // Reads the field from a newly constructed instance, so the result is whatever the
        // constructor and initializers left there.
        return getFieldObject(newInstance(className), name);
    }

    public static Object getStaticFieldObject(Class clazz, String name) throws NoSuchFieldException, IllegalAccessException {
        // A null target means the field is read statically.
        return getFieldObject(clazz, null, name);
    }

    public static Object getStaticFieldObject(String className, String name) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return getStaticFieldObject(Class.forName(className), name);
    }

    public static void setField(Class clazz, Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        if (clazz == null) {
            return;
        }
        Field fieldObject = getField(clazz, name);
        if (fieldObject != null) {
            // Field.set with a null target writes a static field. An instance field needs a target
            // of the declaring type.
            fieldObject.set(target, value);
        }
    }

    public static void setField(String className, Object object, String name, Object value) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        setField(Class.forName(className), object, name, value);
    }

    public static void setField(Object object, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        setField(object.getClass(), object, name, value);
    }

    public static void setStaticField(Class clazz, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        setField(clazz, null, name, value);
    }

    /**
     * Unlike every other method here, this overload catches all exceptions and only prints the
     * stack trace, so a caller gets no sign that the write failed.
     */
    public static void setStaticField(String className, String name, Object value)  {
        try {
            setStaticField(Class.forName(className), name, value);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
