// Stand-in for Realm's RealmList (see Realm): a list field of a stored object. The stand-in stores objects
// themselves, so the list is kept as it is, in the object.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
