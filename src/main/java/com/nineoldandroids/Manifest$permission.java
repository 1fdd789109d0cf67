package com.nineoldandroids;

public final class Manifest$permission {
    /**
     * Permission name string for C2D messages; it must match the name declared in the app
     * manifest.
     */
    public static final String C2D_MESSAGE="air.byss.mobi.instaplacefree.permission.C2D_MESSAGE";
}
