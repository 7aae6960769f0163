// Stand-in for the SafeDK runtime's reflection helper (outside code).
package com.safedk.android.utils;

import java.lang.reflect.Field;

public class g {

    /**
     * Reads the named field of obj, looking in its class first and then in each superclass.
     */
    public static Object a(Object obj, String field) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // not declared here, try the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + field + " in " + obj.getClass());
    }
}
