package com.dornevik.mars.business.helper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ReflectionUtils {
    private static final Class<?>[] numericPrimitives;
    private static final Map<Class<?>, Class<?>> primitiveToWrapper;
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    static {
        numericPrimitives = new Class[]{Byte.TYPE, Short.TYPE, Character.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};
        primitiveToWrapper = new HashMap();
        primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
        primitiveToWrapper.put(Byte.TYPE, Byte.class);
        primitiveToWrapper.put(Character.TYPE, Character.class);
        primitiveToWrapper.put(Short.TYPE, Short.class);
        primitiveToWrapper.put(Integer.TYPE, Integer.class);
        primitiveToWrapper.put(Long.TYPE, Long.class);
        primitiveToWrapper.put(Double.TYPE, Double.class);
        primitiveToWrapper.put(Float.TYPE, Float.class);
        // Void maps to itself, so the loop below leaves it out of wrapperToPrimitive.
        primitiveToWrapper.put(Void.TYPE, Void.TYPE);
        wrapperToPrimitive = new HashMap();

        for (Class<?> key : primitiveToWrapper.keySet()) {
            Class<?> value = primitiveToWrapper.get(key);
            if (!key.equals(value)) {
                wrapperToPrimitive.put(value, key);
            }
        }

    }

    static boolean isPublicMember(Member member) {
        return member != null && Modifier.isPublic(member.getModifiers()) && !member.isSynthetic();
    }

    /**
     * Sets accessible only for a public member of a package-private class, where reflection can
     * refuse access despite the public modifier. Returns true only when setAccessible succeeded.
     */
    static boolean makeAccessible(AccessibleObject o) {
        if (o != null && !o.isAccessible()) {
            Member member = (Member)o;
            if (!o.isAccessible() && Modifier.isPublic(member.getModifiers()) && isPackagePrivate(member.getDeclaringClass().getModifiers())) {
                try {
                    o.setAccessible(true);
                    return true;
                } catch (SecurityException e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static boolean isPackagePrivate(int modifiers) {
        // 7 is PUBLIC | PRIVATE | PROTECTED (1 | 2 | 4), so none of them set means
        // package-private.
        return (modifiers & 7) == 0;
    }
}
