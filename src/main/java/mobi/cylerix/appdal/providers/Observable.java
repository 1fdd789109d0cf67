package mobi.cylerix.appdal.providers;

import java.util.Vector;

/**
 * Holds a model and the observers (of type O) told of each new one. Like java.util.Observable, the
 * subclass's notifyObservers tells them only when the changed flag is set, and clears it.
 */
public abstract class Observable<O, M> {

    /**
     * A Vector, so each add or remove is synchronized; addObserver also holds the object lock
     * across its duplicate check.
     */
    protected final Vector<O> obs = new Vector<>();
    protected boolean changed = false;
    protected M model;

    public synchronized void addObserver(O observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        // An observer already added is not added again; equality is by equals.
        if (!obs.contains(observer)) {
            obs.addElement(observer);
        }
    }

    public synchronized void deleteObserver(O observer) {
        obs.removeElement(observer);
    }

    public abstract void notifyObservers(M data);

    /**
     * Keeps the model, marks it changed and tells the observers.
     */
    public void updateModel(M model) {
        // The model is set before notifying, so getModel returns the new model inside a
        // notification.
        this.model = model;
        setChanged();
        notifyObservers(model);
    }

    public M getModel() {
        return model;
    }

    protected synchronized void setChanged() {
        changed = true;
    }

    protected synchronized void clearChanged() {
        changed = false;
    }
}
