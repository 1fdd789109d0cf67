/*
 * Finds an encoder that supports a given MIME type by scanning the device's codec list. It returns
 * the first encoder whose supported types include the MIME type, compared without regard to case,
 * and null when none does. The API 21 and later path reads the full list from a MediaCodecList
 * instance, while older systems use the deprecated static index methods. The codec list order
 * therefore decides which match is chosen.
 */
package mobi.cylerix.cameraGL.common.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.SystemInfo;

public class MediaCodecSupport {

    private boolean mIsVideo;

    public MediaCodecSupport(boolean isVideo) {
        mIsVideo = isVideo;
    }

    public MediaCodecInfo getInfo(final String MIME_TYPE) {
        // The check picks the codec-list API that the running system provides.
        if (SystemInfo.isLaterThanAPI20()) {
            return selectCodecSinceAPI21(MIME_TYPE);
        } else {
            return selectCodecBeforeAPI21(MIME_TYPE);
        }
    }

    private MediaCodecInfo[] getCodecInfoSinceAPI21() {
        // ALL_CODECS lists every codec on the device, not only the regular set.
        return new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
    }

    private MediaCodecInfo selectCodecSinceAPI21(String MIME_TYPE) {
        for (MediaCodecInfo codecInfo : getCodecInfoSinceAPI21()) {
            // Decoders are skipped because only an encoder is wanted.
            if (!codecInfo.isEncoder()) {
                continue;
            }

            final MediaCodecInfo codecInfoBy = getCodecInfoBy(codecInfo, MIME_TYPE);

            if (codecInfoBy != null) {
                return codecInfoBy;
            }
        }

        return null;
    }

    private MediaCodecInfo selectCodecBeforeAPI21(final String MIME_TYPE) {
        @SuppressWarnings("deprecation")
        final int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {
            @SuppressWarnings("deprecation")
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            final MediaCodecInfo codecInfoBy = getCodecInfoBy(codecInfo, MIME_TYPE);

            if (codecInfoBy != null) {
                return codecInfoBy;
            }
        }

        return null;
    }

    private MediaCodecInfo getCodecInfoBy(MediaCodecInfo codecInfo, final String MIME_TYPE) {
        // returns the codec only if it supports the given MIME type
        final String[] types = codecInfo.getSupportedTypes();

        // A codec with no listed types cannot match, so it gives null.
        if ((types == null) || (types.length == 0)) {
            return null;
        }

        for (int j = 0; j < types.length; j++) {
            if (types[j] != null) {
                // The match ignores case, so "AUDIO/MP4A-LATM" matches "audio/mp4a-latm"; the
                // first matching entry returns the codec.
                if (types[j].equalsIgnoreCase(MIME_TYPE)) {
                    Console.info(getClass(), "codec:" + codecInfo.getName() + ",MIME=" + types[j]);
                    return codecInfo;
                }
            }
        }

        return null;
    }
}
