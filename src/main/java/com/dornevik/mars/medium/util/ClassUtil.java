/*
 * Walks up a class's superclass chain and returns true when a class on that chain, or an interface
 * it directly declares, is the target; interfaces extended by those interfaces are not followed.
 */
package com.dornevik.mars.medium.util;

public class ClassUtil {

    public static boolean isSubclassOf(Class<?> aClass, Class<?> bClass) {
        while (aClass != null) {
            if (aClass == bClass) {
                return true;
            }
            Class[] interfaces = aClass.getInterfaces();
            for (Class inter : interfaces) {
                if (inter == bClass) {
                    return true;
                }
            }
            aClass = aClass.getSuperclass();
        }
        return false;
    }
}
