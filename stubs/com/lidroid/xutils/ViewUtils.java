// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils;

import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
    private ViewUtils() {
    }

    /** Sets every @ViewInject field of handler (its class and superclasses) to view.findViewById(id). */
    public static void inject(Object handler, View view) {
        // Only @ViewInject fields are set; xUtils' inject also binds event annotations such as
        // @OnClick.
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View found = view.findViewById(inject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e("ViewUtils", "cannot inject " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
