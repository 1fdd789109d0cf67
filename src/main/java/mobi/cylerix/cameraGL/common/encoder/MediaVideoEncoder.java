/*
 * Encodes H.264 video from frames drawn with OpenGL onto a MediaCodec input surface. The
 * constructor picks a bitrate and creates a render handler; prepare() configures and starts the
 * encoder and keeps its input Surface, which setEglContext then passes to the render handler along
 * with the shared EGL context and texture. Each frameAvailableSoon call that the base encoder
 * accepts makes the handler draw a frame into that surface. signalEndOfInputStream ends the input,
 * and release frees the surface and handler before the base class cleans up.
 */
package mobi.cylerix.cameraGL.common.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

import mobi.cylerix.cameraGL.common.openGL.RenderHandler;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.SystemInfo;

public class MediaVideoEncoder extends MediaEncoder  {
	private static final String TAG = "MediaVideoEncoder";

	private static final String MIME_TYPE = "video/avc";
	// parameters for recording
	private static final int IFRAME_INTERVAL = 1;

	private RenderHandler mRenderHandler;
	private Surface mSurface;
	private int mWidth;
	private int mHeight;
	private int mBitrate;
	private boolean mIsSkinAnimated;

	public MediaVideoEncoder(final Context context, final MediaMuxerWrapper muxer, final MediaEncoderListener encoderListener, final int width, final int height, boolean isSkinAnimated) {
		super(muxer, encoderListener);
		Log.i(TAG, "MediaVideoEncoder: ");
		mWidth = width;
		mHeight = height;
		mIsSkinAnimated = isSkinAnimated;
		// Animated content gets the base rate and static content twice that; for 1280x720 the base
		// is 1280*30*720/8 = 3,456,000 bits/s, logged below as about 3.30 Mbps.
		mBitrate = mIsSkinAnimated ? getBitrateSkinAnimated() : getBitrateSkinStatic();
		Console.info(getClass(), String.format("bitrate=%5.2f[Mbps]", mBitrate/1024f/1024f));
		mRenderHandler = RenderHandler.createHandler(context, TAG);
	}

	/**
	 * Draws with the caller's matrices only when the base encoder accepts the frame, and returns
	 * that same result so the caller can tell whether a frame was queued.
	 */
	public boolean frameAvailableSoon(final float[] mvpMatrix, final float[] texMatrix) {
		final boolean result = super.frameAvailableSoon();
		if (result) {
			mRenderHandler.draw(mvpMatrix, texMatrix);
		}
		return result;
	}

	@Override
	public boolean frameAvailableSoon() {
		final boolean result = super.frameAvailableSoon();
		if (result) {
			mRenderHandler.draw(null);
		}
		return result;
	}
	
	@Override
	protected void prepare() {
		// Resets the track, end-of-stream and muxer flags so a new recording starts from a clean
		// state.
		mTrackIndex = -1;
		mIsEOS = false;
		mMuxerStarted = false;
		// get the suitable MediaCodec
		final MediaCodecSupport mediaCodecSupport = new MediaCodecSupport(true);
		final MediaCodecInfo videoCodecInfo = mediaCodecSupport.getInfo(MIME_TYPE);
		if (videoCodecInfo == null) {
			Console.error(getClass(), "Unable to find an appropriate codec for " + MIME_TYPE);
			// Without a codec the method returns before creating the encoder, so no listener is
			// notified and mSurface stays null.
			return;
		}
		Console.info(getClass(), "selected codec: " + videoCodecInfo.getName());
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        format.setFloat(MediaFormat.KEY_FRAME_RATE, 30.0f);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
		format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
		// Level 3.1 is used for animated content or when the API level is not later than 20; only
		// static content on newer systems gets Level 4.
		if(mIsSkinAnimated ||!SystemInfo.isLaterThanAPI20()) {
			format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);
		} else {
			format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4);
		}
		try {
			mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
			mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			// get Surface for encoder input
			// this method only can call between #configure and #start
			mSurface = mMediaCodec.createInputSurface();	// API >= 18
			mMediaCodec.start();
		} catch (IOException | NullPointerException | IllegalArgumentException | IllegalStateException | MediaCodec.CryptoException e) {
			Console.exception(getClass(), e);
			return;
		}
		// The listener hears of preparation only after the codec has started; any caught failure
		// above returns first and skips this.
		if (mListener != null) {
			mListener.onPrepared(this);
		}
	}

	public void setEglContext(final EGLContext shared_context, final int tex_id, final int height) {
		// Relies on mSurface from prepare(); the render handler draws into the encoder's input
		// surface.
		mRenderHandler.setEglContext(shared_context, tex_id, height, mSurface, true);
	}

	@Override
	protected void release() {
		Log.i(TAG, "release:");
		// The encoder surface and render handler are released here, before the base class releases
		// the codec and its other resources.
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		if (mRenderHandler != null) {
			mRenderHandler.release();
			mRenderHandler = null;
		}

		super.release();
	}

	private int getBitrateSkinAnimated(){
		final int ratePerSecond = 30;
		// Bits per second from pixel count times 30 divided by 8, computed in int arithmetic.
		return mWidth * ratePerSecond * mHeight / 8;
	}

	private int getBitrateSkinStatic(){
		return getBitrateSkinAnimated() * 2;
	}

	@Override
	protected void signalEndOfInputStream() {
		Log.d(TAG, "sending EOS to encoder");
		// signalEndOfInputStream is only avairable for video encoding with surface
		// and equivalent sending a empty buffer with BUFFER_FLAG_END_OF_STREAM flag.
		try {
			mMediaCodec.signalEndOfInputStream();	// API >= 18
		} catch (IllegalStateException exception){
			Console.exception(getClass(), exception);
		}
		// Set even when the signal call threw, so the encoder is still treated as having reached
		// end of stream.
		mIsEOS = true;
	}
}
