package com.dornevik.mars.business.helper;

import java.lang.reflect.Field;

/**
 * Reads and writes fields by reflection, searching a class and then its superclasses.
 */
public class FieldUtils {

    /**
     * The named field of the named class or a superclass, or null when the class or the field does
     * not exist. With forceAccess the field is made accessible.
     */
    public static Field findField(String className, String fieldName, boolean forceAccess) {
        try {
            return findField(Class.forName(className), fieldName, forceAccess);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Field findField(Class<?> cls, String fieldName, boolean forceAccess) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                if (forceAccess) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        return null;
    }

    public static Object getFieldValue(Field field, Object target) throws IllegalAccessException {
        return getFieldValue(field, target, false);
    }

    public static Object getFieldValue(Field field, Object target, boolean forceAccess)
            throws IllegalAccessException {
        if (forceAccess && !field.isAccessible()) {
            field.setAccessible(true);
        }
        return field.get(target);
    }

    /** The value of the target's named field (made accessible), or null when there is none. */
    public static Object getFieldValue(Object target, String fieldName) throws IllegalAccessException {
        Field field = findField(target.getClass(), fieldName, true);
        return field != null ? field.get(target) : null;
    }

    /** Sets the target's named field (made accessible); does nothing when there is none. */
    public static void setFieldValue(Object target, String fieldName, Object value)
            throws IllegalAccessException {
        Field field = findField(target.getClass(), fieldName, true);
        if (field != null) {
            field.set(target, value);
        }
    }
}
