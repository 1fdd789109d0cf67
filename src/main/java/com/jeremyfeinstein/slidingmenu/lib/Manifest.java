/*
 * Provides one custom permission name as a string constant for code in this package.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "air.byss.mobi.instaplacefree.permission.C2D_MESSAGE";
    }
}
