package com.sky.common;

import java.lang.reflect.Field;

/**
 * Reads fields by name, private and inherited ones included.
 */
public class ReflectionUtils {

	/** The value of the named field of obj, or null when obj has no such field. */
	public static Object getFieldValue(Object obj, String fieldName) {
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}
}
