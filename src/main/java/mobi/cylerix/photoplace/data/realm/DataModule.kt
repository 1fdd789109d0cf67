/*
 * Declares a Realm library module whose schema covers only the RealmPictureDetails and Tag model
 * classes.
 */
package mobi.cylerix.photoplace.data.realm

import io.realm.annotations.RealmModule
import mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails
import mobi.cylerix.photoplace.data.imageinfo.impl.Tag

@RealmModule(
    classes = [RealmPictureDetails::class,
        Tag::class],
    library = true
)
class DataModule {
}
