// Stand-in for Realm's RealmObjectProxy (see io.realm.Realm). Realm's generated proxy subclasses implement it; the
// stand-in stores the objects themselves and makes no proxies, so no class here implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
