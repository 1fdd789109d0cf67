/*
 * Starts and stops video recording together with a skin overlay captured from a layout. The
 * constructor shares a SkinBitmap with the camera view and builds a SkinReceiver to fill it.
 * onPrepareToRecording only records a pending request and starts the skin capture, continuous for
 * animated skins and single otherwise. The recording itself starts from onSetSkinTexture, so it
 * waits for that call. It runs as a RecordingRunnable on an AnyThread created on first start and
 * quit in onPause.
 */
package mobi.cylerix.cameraGL.main.common;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;

import mobi.cylerix.cameraGL.common.model.SkinBitmap;
import mobi.cylerix.cameraGL.common.toolsEx.SkinReceiver;
import mobi.cylerix.cameraGL.interfaces.IRecordingWithSkin;
import mobi.cylerix.cameraGL.interfaces.ISkinReceiver;
import mobi.cylerix.cameraGL.main.model.SkinVideoTypes;
import mobi.cylerix.cameraGL.main.runnable.AnyThread;
import mobi.cylerix.cameraGL.main.runnable.CameraRunnable;
import mobi.cylerix.cameraGL.main.runnable.RecordingRunnable;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.CountUpTimer;
import mobi.cylerix.cameraGL.tools.Graphics;

public class RecordingWithSkin
{
	/**
	 * Set by prepareToRecording and consumed by the next onSetSkinTexture, which turns it into a
	 * single startRecording call.
	 */
	private boolean mIsStartRecordingRequest;

	private boolean mIsAtLeastAndroid5 = true;

	private CountUpTimer mCountUpTimer;

	private Activity mActivity;

	private Context mContext;

	private IRecordingWithSkin mIRecordingWithSkin;

	private ViewGroup mSkinLayout;

	private CameraGLView mCameraGLView;

	private RecordingRunnable mRecordingRunnable;

	private AnyThread mRecordingThread;

	private SkinReceiver mSkinReceiver;

	private SkinBitmap mSkinBitmap;

	/**
	 * Compared with SkinVideoTypes; passed to the receiver as the no-skin flag and used to choose
	 * single or continuous capture.
	 */
	private int mSkinVideoType;

	/**
	 * Stored on every prepare call and given to the runnable when recording starts.
	 */
	private Location mGeoLocation;

	public RecordingWithSkin(final Activity activity, final CameraGLView cameraGLView, final ViewGroup skinLayout,
			final IRecordingWithSkin iRecordingWithSkin, final int skinVideoType)
	{
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mCameraGLView = cameraGLView;
		mSkinLayout = skinLayout;
		mIRecordingWithSkin = iRecordingWithSkin;
		mSkinVideoType = skinVideoType;
		setSkinReceiver();
	}

	/**
	 * Runs for every skin texture, repeatedly under continuous capture; only the first call after
	 * a prepare starts recording, but the receiver is notified each time.
	 */
	public void onSetSkinTexture()
	{
		startRecordingWithRequest();
		if (mSkinReceiver != null)
		{
			mSkinReceiver.setSkinTextureExecuted();
		}
	}

	public void onPause()
	{
		stopRecording();
		stopRecordingThread();
	}

	public void onPrepareToRecording(final Location geoLocation)
	{
		mGeoLocation = geoLocation;
		// Does nothing while a runnable reports it has started, so a second prepare during
		// recording changes only the stored location.
		if (mRecordingRunnable == null || (mRecordingRunnable != null && !mRecordingRunnable.isStarted()))
		{
			prepareToRecording();
		}
	}

	public void onStopRecording()
	{
		if (mRecordingRunnable != null && mRecordingRunnable.isStarted())
		{
			stopRecording();
		}
	}

	public String getRecordingFilePath()
	{
		if (mRecordingRunnable == null)
		{
			// Empty when no recording runnable has been created yet.
			return "";
		}
		return mRecordingRunnable.getRecordingFilePath();
	}

	private ISkinReceiver mISkinReceiver = new ISkinReceiver()
	{
		@Override
		public void onSkinTextureNotExecuted()
		{
		}
	};

	private void setSkinReceiver()
	{
		// The same SkinBitmap is written by the receiver or timer and read by the camera view.
		mSkinBitmap = new SkinBitmap();
		mCameraGLView.setSkinBitmap(mSkinBitmap);
		if (mIsAtLeastAndroid5)
		{
			mSkinReceiver = new SkinReceiver(mActivity, mSkinLayout, mSkinBitmap, mISkinReceiver, isNoSkin(), null);
		}
		else
		{
			// This branch snapshots the layout into the SkinBitmap on every timer tick.
			mCountUpTimer = new CountUpTimer()
			{
				@Override
				public void onTick(int second, String time)
				{
					mSkinBitmap.set(Graphics.bitmapFromView(mSkinLayout, mSkinLayout.getWidth(), mSkinLayout.getHeight()));
				}

				@Override
				public void onFinish()
				{
				}

				@Override
				public void onStopped()
				{
				}
			};
		}
	}

	private void startSkinReceiver()
	{
		if (mIsAtLeastAndroid5)
		{
			if (mSkinReceiver != null)
			{
				if (isSkinAnimated())
				{
					mSkinReceiver.startContinous();
				}
				else
				{
					mSkinReceiver.startSingle();
				}
			}
		}
		else
		{
			if (mCountUpTimer != null)
			{
				mCountUpTimer.start();
			}
		}
	}

	private void prepareToRecording()
	{
		startRecordingRequest();
		startSkinReceiver();
	}

	private void startRecordingRequest()
	{
		mIsStartRecordingRequest = true;
	}

	private void startRecordingWithRequest()
	{
		if (mIsStartRecordingRequest)
		{
			// The flag is cleared before starting so that later skin texture calls, which keep
			// coming under continuous capture, do not start a second recording.
			mIsStartRecordingRequest = false;
			startRecording();
		}
	}

	private void startRecording()
	{
		Console.info(getClass(), "startRecording");
		startRecordingThread();
		// If startRecordingThread returned early before any runnable existed, mRecordingRunnable
		// is null and the listener receives false.
		boolean hasStarted = false;
		if (mRecordingRunnable != null)
		{
			hasStarted = mRecordingRunnable.start(mGeoLocation);
		}
		if (mIRecordingWithSkin != null)
		{
			mIRecordingWithSkin.onStartRecording(hasStarted);
		}
	}

	private void stopRecording()
	{
		Console.info(getClass(), "stopRecording");
		// The skin source is stopped first, then the runnable, then the listener is told; the
		// thread stays alive for reuse until onPause.
		if (mIsAtLeastAndroid5)
		{
			if (mSkinReceiver != null)
			{
				mSkinReceiver.stop();
			}
		}
		else
		{
			if (mCountUpTimer != null)
			{
				mCountUpTimer.stop();
			}
		}
		if (mRecordingRunnable != null)
		{
			mRecordingRunnable.stop();
		}
		if (mIRecordingWithSkin != null)
		{
			mIRecordingWithSkin.onStopRecording();
		}
	}

	private void startRecordingThread()
	{
		if (mCameraGLView == null || getCameraRunnable() == null)
		{
			return;
		}
		// Only one recording thread is created until stopRecordingThread runs; later recordings
		// reuse the existing runnable.
		if (mRecordingThread != null)
		{
			return;
		}
		mRecordingRunnable = new RecordingRunnable(mContext, mCameraGLView, getCameraRunnable(), isSkinAnimated());
		mRecordingThread = new AnyThread();
		mRecordingThread.start();
		mRecordingThread.add(mRecordingRunnable);
	}

	/**
	 * The thread is quit and the reference cleared, so startRecordingThread makes a new one
	 * afterwards.
	 */
	private void stopRecordingThread()
	{
		if (mRecordingThread != null)
		{
			mRecordingThread.quit();
			mRecordingThread = null;
		}
	}

	private CameraRunnable getCameraRunnable()
	{
		return mCameraGLView == null ? null : mCameraGLView.getCameraRunnable();
	}

	private boolean isNoSkin()
	{
		return mSkinVideoType == SkinVideoTypes.NO_SKIN;
	}

	private boolean isSkinAnimated()
	{
		return mSkinVideoType == SkinVideoTypes.SKIN_ANIMATED;
	}

}
