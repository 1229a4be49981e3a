/*
 * Sets a field of an object by name, private ones included, searching the class and its
 * superclasses. Returns false when there is no such field or it cannot be set.
 */
package util;

import java.lang.reflect.Field;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static boolean setField(Object target, String name, Object value) {
        if (target == null || name == null) {
            return false;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Logger.warn("ReflectUtils", "setField " + name + ": " + e);
                return false;
            }
        }
        return false;
    }
}
