/*
 * Collects the instance fields of a class and of its superclasses, for reflection-based view
 * injection, and caches the merged array per class. Recursion climbs the superclass chain until it
 * reaches null or a class whose name starts with android. or java.; both cases yield an empty
 * array. Parent fields come first, then the class's own non-static declared fields. The empty
 * results are not cached, so they are rebuilt on each call.
 */
package com.sky.mopovip.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldUtils {
	/**
	 * Keyed by class; holds only the merged arrays built for app classes.
	 */
	private static final Map<Class<?>, Field[]> CACHE = new HashMap<Class<?>, Field[]>();

	public static Field[] getFields(Class<?> clazz) {
        if (CACHE.containsKey(clazz)) {
            return CACHE.get(clazz);
        }

        Field[] fields;
        if (clazz == null) {
            fields = new Field[0];
        }else {
            String clazzName = clazz.getName();
            // Stopping here ends the recursion at framework bases such as LinearLayout or Object,
            // so their fields are never collected.
            if (TextUtils.isEmpty(clazzName) || clazzName.startsWith("android.") || clazzName.startsWith("java.")) {
                fields = new Field[0];
            } else {
                List<Field> fieldList = new ArrayList<Field>();

                // 先取父类的字段
                Field[] parentFields = getFields(clazz.getSuperclass());
                Collections.addAll(fieldList, parentFields);

                // 再取自身的字段
                Field[] selfFields = clazz.getDeclaredFields();

                for (Field field : selfFields){
                    int modifiers = field.getModifiers();

                    // Static fields are skipped because injection sets values on instances.
                    if (Modifier.isStatic(modifiers)) {
                        continue;
                    }

                    fieldList.add(field);
                }

                fields = fieldList.toArray(new Field[fieldList.size()]);
                CACHE.put(clazz, fields);
            }
        }

        return fields;
    }

}
