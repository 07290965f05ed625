/*
 * Equality in which two nulls match and null never matches non-null.
 */
package com.telmezo.data.util;

/**
 * Object helpers.
 */
public abstract class ObjectUtil {

    static public boolean safeEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
