/*
 * Exposes one custom permission name as a compile-time constant for this package.
 */
package com.caverock.androidsvg;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "air.byss.mobi.instaplacefree.permission.C2D_MESSAGE";
    }
}
