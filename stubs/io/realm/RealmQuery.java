package io.realm;

import java.util.List;

/** Stand-in for RealmQuery over one class's objects; d is findAll. */
public class RealmQuery<E> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public u0_2<E> d() {
        return new u0_2<>(objects);
    }
}
