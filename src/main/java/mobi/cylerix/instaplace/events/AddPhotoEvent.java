/*
 * Carries two photo-adding flags, whether to use EXIF data and whether to take EXIF from the
 * gallery, between components as an Intent with the EVENT_ADD action. The Intent constructor reads
 * back exactly the extras that getIntent writes.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class AddPhotoEvent extends Event {
    public static final String EVENT_ADD = "mobi.cylerix.instaplace.events.AddPhotoEvent.EVENT_ADD";
    private boolean useExifData;
    private boolean useEXIFFromGallery;

    public AddPhotoEvent(boolean useExifData, boolean useEXIFFromGallery) {
        this.useExifData = useExifData;
        this.useEXIFFromGallery = useEXIFFromGallery;
    }

    /**
     * The missing-extra defaults differ: useExifData falls back to false, but useEXIFFromGallery
     * falls back to true.
     */
    public AddPhotoEvent(Intent intent) {
        useExifData = intent.getBooleanExtra("useExifData", false);
        useEXIFFromGallery = intent.getBooleanExtra("useEXIFFromGallery", true);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_ADD);
        intent.putExtra("useExifData", useExifData);
        intent.putExtra("useEXIFFromGallery", useEXIFFromGallery);
        return intent;
    }

    public boolean useExifData()
    {
        return useExifData;
    }

    public boolean useEXIFFromGallery()
    {
        return useEXIFFromGallery;
    }
}
