package com.galdarix.staff.client.util;

import java.util.List;

/** Small functional helpers over lists. */
public class Functions<T> {

    public interface DoIterate<T> {
        void each(T item);
    }

    /** Calls doIterate.each for every item of list, in order. */
    public void each(List<T> list, DoIterate<T> doIterate) {
        if (list == null || doIterate == null) return;
        for (T item : list) {
            doIterate.each(item);
        }
    }
}
