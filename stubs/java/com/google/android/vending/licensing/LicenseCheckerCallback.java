// Stand-in for the Play licensing library's callback (see LicenseChecker): what the app hears of a licence check.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
