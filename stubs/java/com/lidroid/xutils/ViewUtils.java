// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: view injection. Every field
// of the handler's class (and its superclasses) marked @ViewInject(id), private and static ones
// included, is set to root.findViewById(id).
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Object handler, View root) {
        for (Class<?> type = handler.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject mark = field.getAnnotation(ViewInject.class);
                if (mark == null) {
                    continue;
                }
                View view = root.findViewById(mark.value());
                try {
                    field.setAccessible(true);
                    field.set(Modifier.isStatic(field.getModifiers()) ? null : handler, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot inject " + field, e);
                }
            }
        }
    }
}
