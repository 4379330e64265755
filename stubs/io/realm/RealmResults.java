package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for RealmResults: found objects. */
public class RealmResults<E> extends ArrayList<E> {
    public RealmResults(Collection<? extends E> found) {
        super(found);
    }
}
