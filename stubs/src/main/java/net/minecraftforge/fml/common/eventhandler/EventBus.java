// Stand-in for Forge 14.23.5.2860's EventBus: calls the @SubscribeEvent methods of registered
// objects whose parameter takes the posted event, in priority order, HIGHEST first.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private final List<Listener> listeners = new ArrayList<Listener>();

    /**
     * Registering the same object again adds its listeners a second time here, so they run twice
     * for each post. Forge's bus ignores a repeated registration of the same object.
     */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                listeners.add(new Listener(target, method, subscription));
            }
        }
        listeners.sort(Comparator.comparing(listener -> listener.subscription.priority()));
    }

    public void unregister(Object target) {
        listeners.removeIf(listener -> listener.target == target);
    }

    /** Returns whether the event was cancelled. */
    public boolean post(Event event) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            if (!listener.method.getParameterTypes()[0].isInstance(event)
                    || event.isCanceled() && !listener.subscription.receiveCanceled()) {
                continue;
            }
            try {
                listener.method.invoke(listener.target, event);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            } catch (InvocationTargetException exception) {
                Throwable cause = exception.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            }
        }
        return event.isCanceled();
    }

    /** Forgets every listener, as a new game would start with none. */
    public void clear() {
        listeners.clear();
    }

    private static final class Listener {
        private final Object target;
        private final Method method;
        private final SubscribeEvent subscription;

        private Listener(Object target, Method method, SubscribeEvent subscription) {
            this.target = target;
            this.method = method;
            this.subscription = subscription;
        }
    }
}
