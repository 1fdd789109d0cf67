/*
 * Supplies the ordered list of bitmap transformations used as photo filters.
 */
package mobi.cylerix.photoplace.data.repository;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

import java.util.List;

public interface PhotoFilterRepository {
    List<BitmapTransformation> getPhotoFilterList();
}
