/*
 * Implements every Firebase ChildEventListener callback as an empty method, so a subclass
 * overrides only the events it needs. Any callback left alone silently ignores its event,
 * including onCancelled errors.
 */
package mobi.cylerix.photoplace.commons

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError

open class ChildEventListenerAdapter : ChildEventListener {
    override fun onCancelled(databaseError: DatabaseError) {}

    override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {}

    override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}

    override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}

    override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
}
