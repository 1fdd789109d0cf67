/*
 * Holds the same permission string as the app-package Manifest, so code in this package can use it
 * directly.
 */
package com.google.android.vending.licensing;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive cloud-to-device messages.
         */
        public static final String C2D_MESSAGE="air.byss.mobi.instaplacefree.permission.C2D_MESSAGE";
    }
}
