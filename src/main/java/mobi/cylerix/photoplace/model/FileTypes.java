package mobi.cylerix.photoplace.model;

/**
 * Types of files stored by the application.
 */
public enum FileTypes {
    /**
     * Only GIF_FRAME is matched explicitly by Files.getDirectory. Every other value shares its
     * folder.
     */
    PHOTO_NOT_AUTOSAVE,
    PHOTO,
    VIDEO,
    VIDEO_DOWNLOADED,
    GIF,
    GIF_FRAME
}
