/*
 * Stand-in for sun.awt.EventListenerAggregate, a JDK 8 internal class that later JDKs removed and
 * that mydoggy-plaf 1.4.2 calls. It is compiled into target/stubs and patched into java.desktop
 * when the program and the tests run (see README). Only the members mydoggy-plaf calls.
 */
package sun.awt;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.EventListener;

/**
 * A list of listeners kept as an array of the listener type.
 */
public class EventListenerAggregate {

    private EventListener[] listeners;

    public EventListenerAggregate(Class<?> listenerClass) {
        listeners = (EventListener[]) Array.newInstance(listenerClass, 0);
    }

    public synchronized void add(EventListener listener) {
        listeners = Arrays.copyOf(listeners, listeners.length + 1);
        listeners[listeners.length - 1] = listener;
    }

    /**
     * Removes the first listener equal to the given one; false when there is none.
     */
    public synchronized boolean remove(EventListener listener) {
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i].equals(listener)) {
                EventListener[] rest = Arrays.copyOf(listeners, listeners.length - 1);
                System.arraycopy(listeners, i + 1, rest, i, listeners.length - i - 1);
                listeners = rest;
                return true;
            }
        }
        return false;
    }

    public synchronized EventListener[] getListenersInternal() {
        return listeners;
    }

    public synchronized boolean isEmpty() {
        return listeners.length == 0;
    }
}
