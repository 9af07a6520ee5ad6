// Replaces org.simple.eventbus.EventBus (AndroidEventBus), which is not served: events posted with a tag
// reach the registered objects' @Subscriber methods of that tag, on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    // weakly held, as the library holds them, so an object never unregistered does not leak
    private final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event, String tag) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final Object target : targets) {
            for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
                for (final Method method : cls.getDeclaredMethods()) {
                    Subscriber subscriber = method.getAnnotation(Subscriber.class);
                    if (subscriber != null && subscriber.tag().equals(tag) && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        method.setAccessible(true);
                        // Every match is queued on the main looper, because this stub has no
                        // thread modes, while the library's Subscriber can also choose delivery on
                        // the posting thread or asynchronously.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    method.invoke(target, event);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
