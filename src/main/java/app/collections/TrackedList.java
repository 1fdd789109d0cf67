package app.collections;

import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

/**
 * A java.util.List that also carries Kotlin's mutable-list marker.
 */
public interface TrackedList<E> extends List<E>, KMutableList {}
