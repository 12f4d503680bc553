// Stand-in for the simple EventBus (not served by any registry): tagged events delivered on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final EventBus DEFAULT = new EventBus();

    private static final class Registration {
        final Object target;
        final List<Method> methods;

        Registration(Object target, List<Method> methods) {
            this.target = target;
            this.methods = methods;
        }
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Records the @Subscriber methods (any visibility, superclasses included) of target. */
    public synchronized void register(Object target) {
        if (target == null || find(target) != null) return;
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        registrations.add(new Registration(target, methods));
    }

    public synchronized void unregister(Object target) {
        Registration r = find(target);
        if (r != null) registrations.remove(r);
    }

    /**
     * Delivers event to every registered method whose tag equals tag and whose parameter type
     * (boxed) accepts the event's class. Delivery is on the main thread: at once when posting from
     * it, otherwise through the main looper (skipped if the target was unregistered meanwhile).
     */
    public void post(Object event, String tag) {
        if (event == null) return;
        String wanted = tag == null ? DEFAULT_TAG : tag;
        for (Registration r : registrations) {
            for (Method m : r.methods) {
                if (!wanted.equals(m.getAnnotation(Subscriber.class).tag())) continue;
                if (!box(m.getParameterTypes()[0]).isAssignableFrom(event.getClass())) continue;
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(r, m, event);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (registrations.contains(r)) invoke(r, m, event);
                    });
                }
            }
        }
    }

    private Registration find(Object target) {
        for (Registration r : registrations) {
            if (r.target == target) return r;
        }
        return null;
    }

    /** A subscriber that fails is reported and the others still get the event; the poster goes on. */
    private static void invoke(Registration r, Method m, Object event) {
        try {
            m.invoke(r.target, event);
        } catch (InvocationTargetException | IllegalAccessException e) {
            android.util.Log.e("EventBus", "subscriber " + m + " failed", e instanceof InvocationTargetException ? e.getCause() : e);
        }
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == boolean.class) return Boolean.class;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return Void.class;
    }
}
