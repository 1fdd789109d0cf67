// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The in-memory database refuses
// no read, so no listener is ever cancelled and none is made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
