// Stand-in for Realm's RealmModel (see Realm): the mark of a class that a Realm stores.
package io.realm;

public interface RealmModel {
}
