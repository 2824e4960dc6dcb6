/*
 * Probes for and calls classes by name, turning every failure into false or null rather than an
 * exception.
 */
package com.welvotia.utils;

/**
 * Reflection calls to optional classes (plug-ins and outside libraries that may be absent).
 * Each call answers null when the class or method isn't there or the call fails.
 */
public class RefInvoke {

    private RefInvoke() {
    }

    public static boolean hasClass(String className) {
        try {
            // forName also initializes the class, so its static initializers run; any error there,
            // not only a missing class, gives false.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static Object invokeStaticMethod(String className, String methodName) {
        return invokeStaticMethod(className, methodName, new Class[0], new Object[0]);
    }

    public static Object invokeStaticMethod(String className, String methodName, Class paramType, Object param) {
        return invokeStaticMethod(className, methodName, new Class[]{paramType}, new Object[]{param});
    }

    public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object[] params) {
        try {
            // getMethod needs the exact declared parameter types (int.class, not Integer.class)
            // and finds public methods only; null also comes from a void method or from an
            // exception thrown by the method itself.
            return Class.forName(className).getMethod(methodName, paramTypes).invoke(null, params);
        } catch (Throwable e) {
            return null;
        }
    }
}
