package mobi.cylerix.photoplace.data.imageinfo.impl;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * What the app keeps about a picture or video it saved or imported, keyed by the file's path: its
 * size, when and where it was taken (timestamp in milliseconds), its tags, and, when it was made
 * in the editor, the source image and the overlay used, so it can be edited again.
 */
public class RealmPictureDetails extends RealmObject {

    /**
     * The file's path is what the details are looked up by, so two records for one file would be
     * ambiguous.
     */
    String path;
    int width;
    int height;
    long timestamp;
    double latitude;
    double longitude;
    /**
     * A new, unmanaged object starts with an empty list rather than null, so callers can add tags
     * straight away.
     */
    RealmList<Tag> tags = new RealmList<>();
    /**
     * These three are null unless set; the class comment ties them to pictures made in the editor.
     */
    String originalImageUri;
    String collectionId;
    String overlayId;

    public RealmPictureDetails() {
        // default constructor for Realm Database
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // Routed through realmSet$path so this setter and the editor write the path the same way.
        realmSet$path(path);
    }

    /**
     * The accessor that Realm's bytecode step gives a model; the editor sets the path through it.
     */
    public void realmSet$path(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public RealmList<Tag> getTags() {
        return tags;
    }

    public String getOriginalImageUri() {
        return originalImageUri;
    }

    public void setOriginalImageUri(String originalImageUri) {
        this.originalImageUri = originalImageUri;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getOverlayId() {
        return overlayId;
    }

    public void setOverlayId(String overlayId) {
        this.overlayId = overlayId;
    }
}
