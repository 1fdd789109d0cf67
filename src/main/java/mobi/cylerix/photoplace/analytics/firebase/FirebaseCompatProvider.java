/*
 * Gives callers the shared FirebaseCompat. MyApplication implements this interface.
 */
package mobi.cylerix.photoplace.analytics.firebase;

public interface FirebaseCompatProvider {
    FirebaseCompat getFirebase();
}
