// Stand-in for xUtils 2 ViewUtils (library not served): injects @ViewInject fields and binds @OnClick methods
// by reflection, over the handler's class and its own superclasses (superclasses first, so a subclass wins).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        injectObject(activity, activity);
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, view);
    }

    private static void injectObject(Object handler, Object source) {
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Class<?> type = handler.getClass(); type != null && !isFrameworkType(type); type = type.getSuperclass()) {
            types.add(0, type);
        }
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = findView(source, viewInject.value(), viewInject.parentId());
                if (view != null) {
                    field.setAccessible(true);
                    try {
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                int[] ids = onClick.value();
                int[] parentIds = onClick.parentId();
                for (int i = 0; i < ids.length; i++) {
                    int parentId = parentIds.length > i ? parentIds[i] : (parentIds.length > 0 ? parentIds[0] : 0);
                    View view = findView(source, ids[i], parentId);
                    if (view != null) {
                        view.setOnClickListener(new MethodClickListener(handler, method));
                    }
                }
            }
        }
    }

    private static boolean isFrameworkType(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static View findView(Object source, int id, int parentId) {
        if (parentId != 0) {
            View parent = findView(source, parentId, 0);
            return parent != null ? parent.findViewById(id) : null;
        }
        return source instanceof Activity ? ((Activity) source).findViewById(id) : ((View) source).findViewById(id);
    }

    private static class MethodClickListener implements View.OnClickListener {

        private final Object handler;
        private final Method method;

        MethodClickListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(handler, v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
