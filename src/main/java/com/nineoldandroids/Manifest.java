/*
 * Exposes one permission name string as a compile-time constant for other code.
 */
package com.nineoldandroids;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="air.byss.mobi.instaplacefree.permission.C2D_MESSAGE";
    }
}
