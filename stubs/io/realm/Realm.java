package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realm database: objects kept in memory by class for as long as the app runs.
 */
public class Realm {
    private static final Realm DEFAULT = new Realm();
    private final Map<Class<?>, List<Object>> objects = new HashMap<>();

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(all(type));
    }

    /** The stored objects of a class, for writing. */
    @SuppressWarnings("unchecked")
    public synchronized <E> List<E> all(Class<E> type) {
        return (List<E>) objects.computeIfAbsent(type, t -> new ArrayList<>());
    }
}
