/*
 * Stand-in for the lx.af app framework (not served): sets the @ViewInject fields of an object from
 * the views under a root, by reflection, and wires the named click methods.
 */
package lx.af.utils.ViewInject;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewInjectUtils {

    private ViewInjectUtils() {
    }

    public static void inject(Object target, View root) {
        inject(Object.class, target, root);
    }

    /** Injects the fields declared in target's class and its superclasses below stopClass. */
    public static void inject(Class<?> stopClass, Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != stopClass && c != Object.class;
             c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                View v = root.findViewById(vi.id());
                if (v == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (vi.click().length() > 0) {
                    v.setOnClickListener(new ClickInvoker(target, vi.click()));
                }
            }
        }
    }

    private static class ClickInvoker implements View.OnClickListener {
        private final Object mTarget;
        private final String mName;

        ClickInvoker(Object target, String name) {
            mTarget = target;
            mName = name;
        }

        private static Method findMethod(Class<?> c, String name) {
            for (; c != null; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod(name, View.class);
                    m.setAccessible(true);
                    return m;
                } catch (NoSuchMethodException ignored) {
                }
            }
            return null;
        }

        @Override
        public void onClick(View v) {
            // the method is looked up when the view is clicked; a view whose target has no such method does nothing
            Method method = findMethod(mTarget.getClass(), mName);
            if (method == null) {
                return;
            }
            try {
                method.invoke(mTarget, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                }
                throw new IllegalStateException(t);
            }
        }
    }
}
