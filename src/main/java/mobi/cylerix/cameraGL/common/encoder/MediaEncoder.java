package mobi.cylerix.cameraGL.common.encoder;

import android.media.MediaCodec;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import mobi.cylerix.cameraGL.tools.Console;

/**
 * One track of a recording: a MediaCodec encoder and the thread that drains its output into the
 * muxer. The encoder registers with the muxer on construction; the muxer prepares, starts and
 * stops it. Each frameAvailableSoon asks the thread for one drain; a stop request sends end of
 * stream, drains the rest and releases the codec on that thread.
 */
public abstract class MediaEncoder implements Runnable {

	public interface MediaEncoderListener {
		void onPrepared(MediaEncoder encoder);
		void onStopped(MediaEncoder encoder);
	}

	/**
	 * Ten milliseconds per dequeue, for both input and output buffers.
	 */
	protected static final int TIMEOUT_USEC = 10000;
	/**
	 * Empty dequeues in a row after which a drain gives up until the next request, or, once end of
	 * stream is sent, gives up waiting for it.
	 */
	private static final int TRY_AGAIN_LIMIT = 5;
	/**
	 * With the 10 ms timeout, a drain gives up after about 50 ms without output, or after about 1
	 * s once end of stream is sent.
	 */
	private static final int TRY_AGAIN_LIMIT_EOS = 100;

	protected final Object mSync = new Object();
	/**
	 * Held weakly, so an encoder does not keep the muxer alive; drain returns at once and release
	 * skips the muxer if it is gone.
	 */
	protected final WeakReference<MediaMuxerWrapper> mWeakMuxer;
	protected final MediaEncoderListener mListener;

	/**
	 * Volatile because the encoding thread reads these outside the lock, in the drain and encode
	 * loops.
	 */
	protected volatile boolean mIsCapturing;
	protected volatile boolean mRequestStop;
	protected boolean mIsEOS;
	protected boolean mMuxerStarted;
	protected int mTrackIndex;
	protected MediaCodec mMediaCodec;

	/**
	 * Counts pending drain requests; the encoding thread takes one per pass.
	 */
	private int mRequestDrain;
	private MediaCodec.BufferInfo mBufferInfo;
	private long mPrevOutputPTSUs = 0;

	public MediaEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener) {
		mWeakMuxer = new WeakReference<>(muxer);
		mListener = listener;
		// Registers with the muxer before the thread starts, so the muxer knows this encoder
		// before it can drain anything.
		muxer.addEncoder(this);
		synchronized (mSync) {
			mBufferInfo = new MediaCodec.BufferInfo();
			// Started while this thread holds mSync, so run cannot reach its notify until the wait
			// below has released the lock, and the signal is not lost.
			new Thread(this, getClass().getSimpleName()).start();
			try {
				// the thread is waiting for requests once it has signalled
				mSync.wait();
			} catch (final InterruptedException e) {
				// If interrupted, the constructor returns without knowing the thread is ready.
				Console.exception(getClass(), e);
			}
		}
	}

	public String getOutputPath() {
		final MediaMuxerWrapper muxer = mWeakMuxer.get();
		return muxer != null ? muxer.getOutputPath() : null;
	}

	/**
	 * Asks the encoding thread for one drain. False while not capturing or once a stop was asked.
	 */
	public boolean frameAvailableSoon() {
		synchronized (mSync) {
			if (!mIsCapturing || mRequestStop) {
				return false;
			}
			mRequestDrain++;
			mSync.notifyAll();
		}
		return true;
	}

	@Override
	public void run() {
		// Clears leftover requests, then wakes the constructor waiting on mSync.
		synchronized (mSync) {
			mRequestStop = false;
			mRequestDrain = 0;
			mSync.notify();
		}
		while (true) {
			final boolean localRequestStop;
			final boolean localRequestDrain;
			// Takes a snapshot of both flags and consumes one drain request in the same lock, so a
			// request is never counted twice.
			synchronized (mSync) {
				localRequestStop = mRequestStop;
				localRequestDrain = (mRequestDrain > 0);
				if (localRequestDrain) {
					mRequestDrain--;
				}
			}
			// The order matters: the first drain empties pending output, end of stream is queued,
			// and the second drain runs until the codec returns it (or the limit of 100 empty
			// dequeues). Releasing earlier would drop the last samples.
			if (localRequestStop) {
				drain();
				signalEndOfInputStream();
				drain();
				release();
				break;
			}
			if (localRequestDrain) {
				drain();
			} else {
				synchronized (mSync) {
					// Checked again under the lock before waiting, so a request made after the
					// snapshot still gets served instead of sleeping until the next one.
					if (mRequestStop || mRequestDrain > 0) {
						continue;
					}
					try {
						mSync.wait();
					} catch (final InterruptedException e) {
						// An interrupt ends the thread without the stop sequence, so release is
						// not called.
						break;
					}
				}
			}
		}
		// After this, frameAvailableSoon returns false and stopRecording does nothing.
		synchronized (mSync) {
			mRequestStop = true;
			mIsCapturing = false;
		}
	}

	protected abstract void prepare() throws IOException;

	protected void startRecording() {
		synchronized (mSync) {
			mIsCapturing = true;
			mRequestStop = false;
			mSync.notifyAll();
		}
	}

	protected void stopRecording() {
		synchronized (mSync) {
			// A stop takes effect once, and only while capturing.
			if (!mIsCapturing || mRequestStop) {
				return;
			}
			mRequestStop = true;
			mSync.notifyAll();
		}
	}

	/**
	 * Runs on the encoding thread after the last drain: tells the listener, frees the codec and
	 * gives this track's start back to the muxer.
	 */
	protected void release() {
		try {
			if (mListener != null) {
				mListener.onStopped(this);
			}
		} catch (final Exception e) {
			Console.exception(getClass(), e);
		}
		mIsCapturing = false;
		if (mMediaCodec != null) {
			try {
				mMediaCodec.stop();
				mMediaCodec.release();
			} catch (final Exception e) {
				Console.exception(getClass(), e);
			}
			mMediaCodec = null;
		}
		// Only an encoder that added a track in drain stops the muxer.
		if (mMuxerStarted) {
			final MediaMuxerWrapper muxer = mWeakMuxer.get();
			if (muxer != null) {
				muxer.stop();
			}
			mMuxerStarted = false;
		}
		// Later drains return before touching the buffer info, because mMediaCodec is already
		// null.
		mBufferInfo = null;
	}

	/**
	 * An empty input buffer flagged end of stream; the video encoder overrides it for its
	 * input surface.
	 */
	protected void signalEndOfInputStream() {
		// A length of 0 makes encode queue an empty buffer flagged end of stream.
		encode(null, 0, getPTSUs());
	}

	/**
	 * Queues raw data (audio) into the codec; a length of 0 or less queues end of stream.
	 */
	protected void encode(final ByteBuffer buffer, final int length, final long presentationTimeUs) {
		if (!mIsCapturing || mMediaCodec == null) {
			return;
		}
		// Waits in 10 ms steps for a free input buffer; stops trying once capturing ends.
		while (mIsCapturing) {
			final int inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
			if (inputBufferIndex < 0) {
				continue;
			}
			final ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
			inputBuffer.clear();
			if (buffer != null) {
				inputBuffer.put(buffer);
			}
			if (length <= 0) {
				// Switches drain to the longer empty-dequeue limit while it waits for end of
				// stream.
				mIsEOS = true;
				mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			} else {
				mMediaCodec.queueInputBuffer(inputBufferIndex, 0, length, presentationTimeUs, 0);
			}
			break;
		}
	}

	/**
	 * Moves the codec's output into the muxer: the first format change adds this encoder's track
	 * and starts the muxer (waiting for the other encoders' tracks), codec config data is
	 * skipped, end of stream ends capturing.
	 */
	protected void drain() {
		final MediaMuxerWrapper muxer = mWeakMuxer.get();
		if (mMediaCodec == null || muxer == null) {
			return;
		}
		int tryAgainCount = 0;
		while (mIsCapturing) {
			final int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// The count goes back to 0 only when a sample is written, not on format changes or
				// empty buffers.
				if (++tryAgainCount > (mIsEOS ? TRY_AGAIN_LIMIT_EOS : TRY_AGAIN_LIMIT)) {
					break;
				}
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				if (mMuxerStarted) {
					// A codec gives its format once; a second one would need a second track.
					throw new IllegalStateException("format changed twice");
				}
				mTrackIndex = muxer.addTrack(mMediaCodec.getOutputFormat());
				mMuxerStarted = true;
				// If the muxer is not started yet (other tracks missing), waits in 100 ms steps
				// until it is, or until capturing ends or a stop is asked.
				if (!muxer.start()) {
					synchronized (muxer) {
						while (!muxer.isStarted() && mIsCapturing && !mRequestStop) {
							try {
								muxer.wait(100);
							} catch (final InterruptedException e) {
								return;
							}
						}
					}
				}
			} else if (index >= 0) {
				final ByteBuffer encodedData = mMediaCodec.getOutputBuffer(index);
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// sent to the muxer inside the format, not as a sample
					mBufferInfo.size = 0;
				}
				if (mBufferInfo.size != 0 && encodedData != null) {
					tryAgainCount = 0;
					// A sample before the format change has no track to go to.
					if (!mMuxerStarted) {
						throw new IllegalStateException("no track for the encoded data");
					}
					// the muxer wants times that never go back
					mBufferInfo.presentationTimeUs = Math.max(mBufferInfo.presentationTimeUs, mPrevOutputPTSUs);
					muxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
					mPrevOutputPTSUs = mBufferInfo.presentationTimeUs;
				}
				// Every dequeued buffer goes back to the codec, including skipped config data, or
				// the codec would run out of output buffers.
				mMediaCodec.releaseOutputBuffer(index, false);
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					// Ends capturing, so later encode and drain calls do nothing.
					mIsCapturing = false;
					break;
				}
			}
		}
	}

	/**
	 * Presentation time in microseconds, never earlier than the last written sample.
	 */
	protected long getPTSUs() {
		// Nanoseconds to microseconds; for example 5,000,000,000 ns gives 5,000,000 µs.
		final long result = System.nanoTime() / 1000L;
		return result < mPrevOutputPTSUs ? mPrevOutputPTSUs : result;
	}
}
