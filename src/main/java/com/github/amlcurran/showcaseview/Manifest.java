/*
 * Holds a single custom permission name as a constant for this package's code.
 */
package com.github.amlcurran.showcaseview;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "air.byss.mobi.instaplacefree.permission.C2D_MESSAGE";
    }
}
