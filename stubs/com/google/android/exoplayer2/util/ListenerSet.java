package com.google.android.exoplayer2.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for ExoPlayer's ListenerSet (the player's field listeners). Used on the main thread.
 * After release no listener hears anything, even one a callback in progress would have reached.
 */
public class ListenerSet<T> {
    private final List<T> listeners = new ArrayList<>();
    private boolean released;

    public void add(T listener) {
        if (!released) listeners.add(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    /** Calls each listener in turn; a listener may add, remove or release during the call. */
    public void forEach(Consumer<T> event) {
        for (T listener : new ArrayList<>(listeners)) {
            if (released) return;
            event.accept(listener);
        }
    }

    public void release() {
        released = true;
        listeners.clear();
    }
}
