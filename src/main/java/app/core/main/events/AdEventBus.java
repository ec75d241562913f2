/*
 * Keeps a static list of ad load listeners. CopyOnWriteArrayList lets listeners be added or
 * removed while another thread iterates the list. The same listener can be added twice, and remove
 * drops only one occurrence.
 */
package app.core.main.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.main.listener.AdLoadListener;

/**
 * The listeners that ad load events go to.
 */
public class AdEventBus {
    public static final List<AdLoadListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(AdLoadListener listener) {
        listeners.add(listener);
    }

    public static void unregister(AdLoadListener listener) {
        listeners.remove(listener);
    }
}
