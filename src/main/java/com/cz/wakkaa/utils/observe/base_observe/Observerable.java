package com.cz.wakkaa.utils.observe.base_observe;

import java.util.ArrayList;
import java.util.List;

/**
 * An observed object: notifyDataChanged(code) tells each observer about todo, with the code and
 * a serial number that goes up by one per notification.
 */
public abstract class Observerable<T> {
    protected final List<IObserver<T>> observers = new ArrayList<>();
    protected T todo;
    private int serialNumber;

    public abstract void notifyDataChanged();

    public void notifyDataChanged(int code) {
        serialNumber++;
        for (IObserver<T> observer : new ArrayList<>(observers)) {
            observer.onChange(todo, code, serialNumber);
        }
    }
}
