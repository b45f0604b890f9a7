/*
 * Growable list of screenshot targets, each built from a uid and a stream id, labelled with a
 * process-wide sequence id assigned at construction.
 */
package com.ixnefen.pi_iroom.utils;

import java.util.ArrayList;
import java.util.List;

public class IdTrackedList {
    private final int id;
    private final List<ScreenshotTarget> items;
    private static int instanceCount;

    public IdTrackedList() {
        id = nextId();
        items = new ArrayList<>();
    }

    /**
     * Synchronized on the class so that concurrent constructors get distinct ids; the first list
     * created gets 1.
     */
    synchronized private static int nextId() {
        return ++instanceCount;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the live list, so callers share it and see later additions.
     */
    public List<ScreenshotTarget> getItems() {
        return items;
    }

    public void add(String uid, int streamId) {
        items.add(new ScreenshotTarget(uid, streamId));
    }
}
