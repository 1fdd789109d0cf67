package app.collections;

import java.util.List;

import markers.MutableListMarker;

/**
 * A java.util.List that also carries MutableListMarker.
 */
public interface TrackedList extends List, MutableListMarker {}
