/*
 * Empty Firebase ValueEventListener; subclasses override only onDataChange or onCancelled, and
 * whatever is not overridden is ignored.
 */
package mobi.cylerix.photoplace.commons

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

open class ValueEventListenerAdapter : ValueEventListener {
    override fun onCancelled(databaseError: DatabaseError) {}

    override fun onDataChange(dataSnapshot: DataSnapshot) {}
}
