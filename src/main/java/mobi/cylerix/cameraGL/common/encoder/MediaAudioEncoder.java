/*
 * Records mono microphone audio on a background thread and feeds it to an AAC encoder. prepare
 * resets the shared encoder state, picks an encoder for the MIME type through MediaCodecSupport,
 * configures it for 44.1 kHz mono at 64 kbit/s, starts it, and reports to the listener.
 * startRecording then starts the capture thread. That thread opens the first audio source that
 * initializes and passes each read chunk to encode with a timestamp from getPTSUs. It loops until
 * the inherited flags mIsCapturing, mRequestStop or mIsEOS end it.
 */
package mobi.cylerix.cameraGL.common.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import mobi.cylerix.cameraGL.tools.Console;

public class MediaAudioEncoder extends MediaEncoder {

	private static final String TAG = "MediaAudioEncoder";

	private static final String MIME_TYPE = "audio/mp4a-latm";
	public static final int FRAMES_PER_BUFFER = 30;
	private static final int SAMPLE_RATE = 44100;	// 44.1[KHz] is only setting guaranteed to be available on all devices.
	private static final int BIT_RATE = 64000;
	public static final int SAMPLES_PER_FRAME = 1024;	// AAC
	private static final int[] AUDIO_SOURCES = new int[] {
		MediaRecorder.AudioSource.MIC,
		MediaRecorder.AudioSource.DEFAULT,
		MediaRecorder.AudioSource.CAMCORDER,
		MediaRecorder.AudioSource.VOICE_COMMUNICATION,
		MediaRecorder.AudioSource.VOICE_RECOGNITION,
		};

	private AudioThread mAudioThread = null;

	public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
		super(muxer, listener);
	}

	@Override
	protected void prepare() {
		Log.v(TAG, "prepare:");

		// These are cleared so that each prepare starts with no track, no end of stream and the
		// muxer not started.
		mTrackIndex = -1;
		mIsEOS = false;
		mMuxerStarted = false;

		final MediaCodecSupport mediaCodecSupport = new MediaCodecSupport(false/*video*/);
		final MediaCodecInfo audioCodecInfo = mediaCodecSupport.getInfo(MIME_TYPE);
		
		if (audioCodecInfo == null) {
			Log.e(TAG, "Unable to find an appropriate codec for " + MIME_TYPE);
			return;
		}
		
		Log.i(TAG, "selected codec: " + audioCodecInfo.getName());

		// Channel count 1 and the mono mask must match the CHANNEL_IN_MONO format that AudioRecord
		// captures with.
		final MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
		audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
		audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
		Log.i(TAG, "format: " + audioFormat);

		try {
			mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		} catch (IOException e1) {
			Console.exception(getClass(), e1);
		}
		
		mMediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();

		Log.i(TAG, "prepare finishing");
		// An exception from the listener is logged and not thrown, so prepare still returns
		// normally.
		if (mListener != null) {
			try {
				mListener.onPrepared(this);
			} catch (final Exception e) {
				Log.e(TAG, "prepare:", e);
			}
		}
	}

	@Override
	protected void startRecording() {
		super.startRecording();

		// create and execute audio capturing thread using internal mic
		if (mAudioThread == null) {
			// The null check means at most one capture thread runs per encoder until release
			// clears the reference.
			mAudioThread = new AudioThread();
			mAudioThread.start();
		}
	}

	@Override
	protected void release() {
		mAudioThread = null;
		super.release();
	}

	private class AudioThread extends Thread {
		@Override
		public void run() {
			// Running at the platform's urgent audio priority helps the reads keep pace with the
			// recorder.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			try {
				final int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// Example: 1024 * 30 = 30720 bytes; if the minimum were 40000, the size becomes
				// (40000 / 1024 + 1) * 1024 * 2 = 40 * 2048 = 81920.
				int bufferSize = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
				if (bufferSize < minBufferSize) {
					bufferSize = ((minBufferSize / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;
				}

				// use the first audio source that initializes
				AudioRecord audioRecord = null;
				for (int source : AUDIO_SOURCES) {

					try {
						audioRecord = new AudioRecord(source, SAMPLE_RATE,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

						// A constructor can return an object that is not initialized, so the state
						// is checked. A bad state or an exception moves on to the next source in
						// AUDIO_SOURCES order.
						if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
							audioRecord = null;
						}

					} catch (final Exception e) {
						Console.exception(getClass(), e);
						audioRecord = null;
					}

					if (audioRecord != null) {
						break;
					}
				}

				if (audioRecord == null) {
					Console.error(getClass(), "failed to initialize AudioRecord");
				} else {
					try {
						// If capturing already ended while the device was opening, the thread only
						// releases the recorder.
						if (mIsCapturing) {
							Log.v(TAG, "AudioThread:start audio recording");

							final ByteBuffer buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);

							int readBytes;
							audioRecord.startRecording();

							try {
								// The loop stops as soon as capturing ends, a stop is requested or
								// end of stream is reached.
								while (mIsCapturing && !mRequestStop && !mIsEOS) {
									// read audio data from internal mic
									buf.clear();
									// Reads at most SAMPLES_PER_FRAME bytes into the direct
									// buffer; a result of zero or less is skipped, not encoded.
									readBytes = audioRecord.read(buf, SAMPLES_PER_FRAME);
									
									if (readBytes > 0) {
										// set audio data to encoder
										buf.position(readBytes);
										// After the position is set to the byte count, flip sets
										// the limit to that count and the position to 0. For
										// example, a 1024-byte read gives the encoder exactly
										// those 1024 bytes.
										buf.flip();
										encode(buf, readBytes, getPTSUs());
										frameAvailableSoon();
									}
								}
								
								// One more signal after the loop lets the draining side handle the
								// final state.
								frameAvailableSoon();
							} finally {
								// The finally blocks stop and then release the recorder even when
								// encode throws.
								audioRecord.stop();
							}
						}
					} finally {
						audioRecord.release();
					}
				}

			} catch (final Exception e) {
				// Any failure is logged and ends the thread without reaching the caller.
				Console.exception(getClass(), e);
			}
			
			Log.v(TAG, "AudioThread:finished");
		}
	}
}
