package com.cz.wakkaa.utils;

import java.util.LinkedList;

/**
 * A LinkedList that add() keeps at most capacity long by dropping the oldest (first) entries.
 */
public class FixSizeLinkedList<T> extends LinkedList<T> {
    private final int capacity;

    public FixSizeLinkedList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(T t) {
        super.add(t);
        while (size() > capacity) removeFirst();
        return true;
    }
}
