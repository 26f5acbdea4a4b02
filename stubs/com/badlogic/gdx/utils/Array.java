// Stand-in for libgdx's Array (old API), written from this project's callers.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public class Array<T> {
    public int size;
    private final ArrayList<T> items = new ArrayList<T>();

    public void add(T value) {
        items.add(value);
        size = items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public void clear() {
        items.clear();
        size = 0;
    }
}
