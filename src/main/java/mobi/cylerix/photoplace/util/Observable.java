package mobi.cylerix.photoplace.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Observable with typed observers (O) and typed notification data (T); each subclass calls its own
 * observer type from notifyObservers, which does nothing unless a change was marked.
 */
public abstract class Observable<O, T> {

    /**
     * Set by subclasses when something changes; clearChanged resets it.
     */
    protected boolean changed = false;
    protected final List<O> obs = new ArrayList<>();

    /**
     * Adds the observer once; a repeated one is ignored.
     */
    public synchronized void addObserver(O observer) {
        // Compared with equals, so an observer equal to one already added is also ignored.
        if (!obs.contains(observer)) {
            obs.add(observer);
        }
    }

    public synchronized void deleteObserver(O observer) {
        // Removes one occurrence; an observer that is absent is ignored.
        obs.remove(observer);
    }

    protected synchronized void clearChanged() {
        changed = false;
    }

    public abstract void notifyObservers(T data);
}
