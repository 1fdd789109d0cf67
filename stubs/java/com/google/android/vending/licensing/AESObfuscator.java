// Stand-in for the Play licensing library's obfuscator (see LicenseChecker), which the real policy uses to hide the
// licence answers that it stores; the stand-in policy keeps its one answer in memory and stores nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
