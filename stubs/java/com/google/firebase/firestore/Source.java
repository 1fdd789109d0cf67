// Stand-in for Cloud Firestore's Source: where a read is served from (DEFAULT: the server, else the cache).
package com.google.firebase.firestore;

public enum Source {
    DEFAULT
}
