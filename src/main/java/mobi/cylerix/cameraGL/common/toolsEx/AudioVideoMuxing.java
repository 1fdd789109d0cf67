/*
 * Opens one MediaExtractor per input and finds the first track whose MIME type starts with the
 * wanted prefix in each. It adds the video format and then, if present, the audio format to an
 * MPEG-4 MediaMuxer, and only then starts it, since tracks cannot be added after start. It copies
 * every sample of the video track, then every sample of the audio track, and stops the muxer. The
 * finally block releases the muxer and both extractors on every path, including the early return.
 */
package mobi.cylerix.cameraGL.common.toolsEx;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

import mobi.cylerix.cameraGL.tools.Console;

/**
 * Writes an mp4 with the video track of the recorded (skinned, silent) video and the audio track
 * of the original video; without an audio track in the original, the video alone. The work is
 * done on construction; a failure is logged and leaves no complete output.
 */
public class AudioVideoMuxing {
	/**
	 * One buffer per copied track is reused for every sample, and each sample is read into it
	 * whole.
	 */
	private static final int BUFFER_SIZE = 1024 * 1024;

	public AudioVideoMuxing(final String pathWithSound, final String pathVideo, final String pathOut) {
		MediaExtractor videoExtractor = null;
		MediaExtractor audioExtractor = null;
		MediaMuxer muxer = null;
		try {
			videoExtractor = new MediaExtractor();
			videoExtractor.setDataSource(pathVideo);
			final int videoTrack = getTrack(videoExtractor, "video/");
			if (videoTrack < 0) {
				Console.error(getClass(), "no video track in " + pathVideo);
				// No muxer exists yet, so no output file is begun; the finally block still
				// releases the video extractor.
				return;
			}
			audioExtractor = new MediaExtractor();
			audioExtractor.setDataSource(pathWithSound);
			final int audioTrack = getTrack(audioExtractor, "audio/");

			muxer = new MediaMuxer(pathOut, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			final int videoTrackOut = muxer.addTrack(videoExtractor.getTrackFormat(videoTrack));
			// A missing audio track gives -1 here, and nothing is ever written to it.
			final int audioTrackOut = audioTrack < 0 ? -1 : muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
			muxer.start();
			copy(videoExtractor, videoTrack, muxer, videoTrackOut);
			if (audioTrack >= 0) {
				copy(audioExtractor, audioTrack, muxer, audioTrackOut);
			}
			muxer.stop();
		} catch (final IOException | RuntimeException e) {
			Console.exception(getClass(), e);
		} finally {
			if (muxer != null) {
				// A separate catch keeps a failing release from skipping the release of both
				// extractors below.
				try {
					muxer.release();
				} catch (final RuntimeException e) {
					Console.exception(getClass(), e);
				}
			}
			if (videoExtractor != null) {
				videoExtractor.release();
			}
			if (audioExtractor != null) {
				audioExtractor.release();
			}
		}
	}

	/**
	 * Returns the first match. For example, with tracks [audio/mp4a-latm, video/avc] and prefix
	 * "video/", it returns 1; with no match, -1.
	 */
	private static int getTrack(final MediaExtractor extractor, final String mimePrefix) {
		for (int i = 0; i < extractor.getTrackCount(); i++) {
			final String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
			if (mime != null && mime.startsWith(mimePrefix)) {
				return i;
			}
		}
		return -1;
	}

	private static void copy(final MediaExtractor extractor, final int track, final MediaMuxer muxer, final int trackOut) {
		// Selecting only this track makes readSampleData return this track's samples alone.
		extractor.selectTrack(track);
		final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
		final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		while (true) {
			final int size = extractor.readSampleData(buffer, 0);
			// A negative size marks the end of the selected track's samples.
			if (size < 0) {
				break;
			}
			// Offset 0 and the size just read cover the whole sample; time and flags come from the
			// extractor unchanged.
			info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
			muxer.writeSampleData(trackOut, buffer, info);
			extractor.advance();
		}
	}
}
