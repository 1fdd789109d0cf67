package com.nineoldandroids;

/**
 * Empty holder class for the permission constants declared in its nested permission class.
 */
public final class Manifest {
}
