/*
 * Holds a single file Uri as an immutable value with data-class equality.
 */
package app.ui

import android.net.Uri

data class OnGalleryFileSelected(val fileUri: Uri)
