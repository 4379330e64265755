package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for RealmResults (R8 name u0_2, also seen as its supertype z_2): found objects. */
public class u0_2<E> extends ArrayList<E> {
    public u0_2(Collection<? extends E> found) {
        super(found);
    }
}
