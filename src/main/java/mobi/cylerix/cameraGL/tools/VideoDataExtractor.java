/*
 * Reads basic properties of a video file at a given path. The constructor opens the file twice. A
 * MediaExtractor, released straight away, yields the format of the first video track, which is
 * kept for resolution and duration. A MediaMetadataRetriever stays open for the rotation. When the
 * path is empty or unreadable or has no video track, the format stays null and the getters fall
 * back to zero.
 */
package mobi.cylerix.cameraGL.tools;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoDataExtractor {

    /**
     * Format of the first video track, or null when the path is empty or unreadable or has no
     * video track. Read by getResolution and getDurationInSeconds.
     */
    private MediaFormat mMediaFormat;
    private MediaMetadataRetriever mMediaMetadataRetriever;
    /**
     * These are the values returned by getTrackType. UNKNOW_TRACK (-1) is also the not-found
     * result of getTrackIndex, since no real track index is negative.
     */
    private static final int VIDEO_TRACK = 0;
    private static final int AUDIO_TRACK = 1;
    private static final int UNKNOW_TRACK = -1;

    public VideoDataExtractor(String videoFullSavePath) {
        this.mMediaFormat = getMediaFormat(videoFullSavePath);
        this.mMediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // An IllegalArgumentException from a bad path is swallowed, so a bad path does not
            // stop construction.
            mMediaMetadataRetriever.setDataSource(videoFullSavePath);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Returns 0 x 0 when no video format was found.
     */
    public Resolution getResolution() {
        int width = 0;
        int height = 0;
        if(this.mMediaFormat != null) {
            width = this.mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            height = this.mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }
        return new Resolution(width, height);
    }

    public float getDurationInSeconds() {
        long durationUs = 0L;
        float durationS;
        if(this.mMediaFormat != null) {
            // KEY_DURATION is stored in microseconds.
            durationUs = this.mMediaFormat.getLong(MediaFormat.KEY_DURATION);
        }
        if(durationUs == 0L) {
            durationS = 0.0f;
        } else {
            // Example: 2,500,000 µs / 1,000,000 gives 2.5 s.
            durationS = (float)durationUs / 1000000.0f;
        }
        return durationS;
    }

    private MediaFormat getMediaFormat(String filePath) {
        if(filePath == null || filePath.length() == 0) {
            Console.error(getClass(), "No file path");
            return null;
        }
        MediaExtractor mediaExtractor = null;
        MediaFormat mediaFormat = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(filePath);
            int trackIndex = getTrackIndex(mediaExtractor, VIDEO_TRACK);
            if (trackIndex != UNKNOW_TRACK) {
                mediaExtractor.selectTrack(trackIndex);
                mediaFormat = mediaExtractor.getTrackFormat(trackIndex);
            } else {
                Console.error(getClass(), "No video file detected, filePath: " + filePath);
            }
        } catch (IOException e) {
            Console.exception(getClass(), e);
        } finally {
            // The extractor is only needed to read the format. It is released in finally, whether
            // a video track was found, none was found or setDataSource threw.
            if(mediaExtractor != null) mediaExtractor.release();
        }
        return mediaFormat;
    }

    private int getTrackIndex(MediaExtractor mediaExtractor, int trackType) {
        if (mediaExtractor == null) {
            return UNKNOW_TRACK;
        }
        int trackCount = mediaExtractor.getTrackCount();
        // Returns the first matching track, so with two video tracks the lower index wins.
        for (int i = 0; i < trackCount; i++) {
            if (getTrackType(mediaExtractor.getTrackFormat(i)) == trackType) {
                return i;
            }
        }
        return UNKNOW_TRACK;
    }

    private int getTrackType(MediaFormat mediaFormat) {
        if (mediaFormat != null && mediaFormat.containsKey(MediaFormat.KEY_MIME)) {
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (Text.isNotEmpty(mime)) {
                // Audio is tested first, so a MIME string containing both words counts as audio.
                // Only the substring is checked: for example, "video/avc" gives VIDEO_TRACK.
                if (mime.contains("audio")) {
                    return AUDIO_TRACK;
                }
                if (mime.contains("video")) {
                    return VIDEO_TRACK;
                }
            }
        }
        return UNKNOW_TRACK;
    }

    public int getRotation() {
        // Null once an earlier call has released the retriever.
        if(this.mMediaMetadataRetriever == null) {
            return 0;
        }
        String orientation = this.mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if(orientation == null || orientation.isEmpty()) {
            return 0;
        }
        // The metadata value is a decimal string: for example, "90" parses to 90.
        int result = Integer.valueOf(orientation);
        // The retriever is released after the first successful read, so only the first call
        // returns the stored rotation; later calls return 0.
        try {
            this.mMediaMetadataRetriever.release();
        } catch (IOException e) {
            Console.exception(getClass(), e);
        }
        this.mMediaMetadataRetriever = null;
        return result;
    }

}
