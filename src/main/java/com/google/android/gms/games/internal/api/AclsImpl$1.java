/*
 * A fixed LoadAclResult that holds only a Status: getStatus returns the one given at construction,
 * and release does nothing because no data is held.
 */
package com.google.android.gms.games.internal.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.game.Acls$LoadAclResult;

final class AclsImpl$1 implements Acls$LoadAclResult {
    final Status status;

    AclsImpl$1(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final void release() {
    }
}
