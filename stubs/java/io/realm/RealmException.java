// Stand-in for Realm's RealmException (see Realm): an object that can't be made or read.
package io.realm;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
