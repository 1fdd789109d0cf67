// Stand-in for the Play licensing library's policy (see LicenseChecker): access is allowed only after the licence
// server's last answer was "licensed", which the stand-in server never gives.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    static final int LICENSED = 0x0100;
    static final int NOT_LICENSED = 0x0231;

    private int lastResponse = NOT_LICENSED;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }

    void processServerResponse(int response) {
        lastResponse = response;
    }

    boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
