/*
 * Reflection helpers that create objects through public constructors, invoke public methods by
 * name, and gather the declared fields of a class and its direct superclass. Each call catches any
 * exception, prints the trace and returns a fallback instead of throwing: null for constructors
 * and an empty string for method calls.
 */
package org.tormevel.base.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class Reflection {

    public static Object newInstance(Class<?> clazz) {
        Object obj = null;
        try {
            Class<?>[] parameterTypes = new Class<?>[0];
            // getConstructor finds only public constructors, and an empty parameter array selects
            // the no-argument one.
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            obj = constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 通过两个参数类型的构造方法实例化
     */
    public static Object newInstanceWithArgs(Class<?> clazz, Class<?> clazz1, Class<?> clazz2, Object... args) {
        Object obj = null;
        try {
            Class<?>[] parameterTypes = new Class<?>[]{clazz1, clazz2};
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            obj = constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static Object invokeMethod(Object obj, String method, Class[] type, Object[] args) {

        // The empty string is returned when lookup or invocation fails; a void method gives null.
        Object result = "";
        try {
            // A null or empty type array means a no-argument method, and args is then ignored.
            if (type == null || type.length == 0) {

                Method m = obj.getClass().getMethod(method);
                result = m.invoke(obj);
            } else {
                Method m = obj.getClass().getMethod(method, type);
                result = m.invoke(obj, args);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Field[] getAllDeclaredFields(Class<?> clazz) {
        Field[] thisFields = clazz.getDeclaredFields();
        // Only one level up is read, and clazz must have a superclass, since getSuperclass returns
        // null for Object and interfaces.
        Field[] superFields = clazz.getSuperclass().getDeclaredFields();
        final int thisLength = thisFields.length;
        final int superLength = superFields.length;
        // This class's fields come first, then the superclass's; for example, 2 and 3 fields give
        // a length-5 array.
        Field[] fields = new Field[thisLength + superLength];
        System.arraycopy(thisFields, 0, fields, 0, thisLength);
        System.arraycopy(superFields, 0, fields, thisLength, superLength);
        return fields;
    }
}
