/*
 * Fills fields marked with ViewInject with the view whose id the annotation gives. The Activity
 * overload searches the activity's window; the other overload searches inside the given view.
 * Fields come from FieldUtils, so inherited fields are filled too.
 */
package com.sky.mopovip.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sky.mopovip.annotation.ViewInject;

import java.lang.reflect.Field;

public class InjectUtils {
	public static void injectViews(Activity activity){
		injectViews(activity,null);
	}
	public static void injectViews(Object object,View view){
		Class<?> clazz=object.getClass();
		Field fields[]=FieldUtils.getFields(clazz);
        for(Field field:fields){
            if (field.isAnnotationPresent(ViewInject.class)) {
                ViewInject annotation = field.getAnnotation(ViewInject.class);
                int viewId = annotation.value();
                // Lets private fields be set.
                field.setAccessible(true);
                try {
                    View target;
                    // A null view means the object must be an Activity; otherwise the cast throws
                    // ClassCastException, which the catch below logs.
                    if (view == null) {
                        target = ((Activity) object).findViewById(viewId);
                    } else {
                        target = view.findViewById(viewId);
                    }
                    // An id not present in the tree sets the field to null without error.
                    field.set(object, target);
                } catch (Exception e) {
                    Log.e("InjectUtils", "控件注入失败！！！" + e.getMessage()+viewId);
                }
            }
        }
	}
}
