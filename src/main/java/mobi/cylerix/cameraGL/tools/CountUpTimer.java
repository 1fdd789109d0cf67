/*
 * Abstract timer whose callbacks run on the main looper. Each mode's Handler takes a message,
 * measures time since mBaseRealTime with SystemClock.elapsedRealtime, then posts the next message
 * at once, so the loop runs as fast as the main queue drains. The constructor picks one of four
 * modes and builds its handler; start records the base time and posts the first message, and stop
 * clears pending messages. FREE ticks on every pass with formatted time, BOUND and INTERVAL call
 * onFinish after a time limit, INTERVAL ticks at a fixed spacing, and INTERVAL_FRAME ends after a
 * tick count.
 */
package mobi.cylerix.cameraGL.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public abstract class CountUpTimer
{
	public static final int FREE = 0;
	public static final int INTERVAL = 1;
	public static final int INTERVAL_FRAME = 2;
	public static final int BOUND = 3;
	private static final int MSG = 1;

	private int mType;

	private long mBaseRealTime;
	private int mFrameNr;
	/**
	 * Never cleared, so once stopped an instance stays stopped: a later start only leads to
	 * onStopped.
	 */
	private boolean mIsStopped;

	private int mIntervalMiliseconds;
	private int mIntervalMilisecondNext;
	private int mFinishMilisecond;
	private int mFinishFrame;

	private Handler mHandlerFree;
	private Handler mHandlerInterval;
	private Handler mHandlerIntervalFrame;
	private Handler mHandlerBound;

	/**
	 * In FREE mode, the milliseconds of completed seconds, passed to onTick; stop sets it back to
	 * 0.
	 */
	private int mMilisecondsTotal;
	private int mMinutes;
	private int mSeconds;
	private int mMiliseconds;

	public CountUpTimer() {
		mType = FREE;
		initHandlerFree();
	}

	/**
	 * bound is in seconds, so 2.5f gives 2500 ms. An int argument selects the frame constructor
	 * instead, so bound mode needs a float.
	 */
	public CountUpTimer(final float bound) {
		mType = BOUND;
		mFinishMilisecond = (int)(bound * 1000);
		initHandlerBound();
	}

	public CountUpTimer(final int framesPerSecond, final int finishMilisecond) {
		mType = INTERVAL;
		// Spacing is in whole milliseconds: 30 fps gives 1000/30 = 33.3, truncated to 33; 0 fps
		// gives Infinity, which the cast turns into Integer.MAX_VALUE.
		mIntervalMiliseconds = (int)((float)1000/framesPerSecond);
		mIntervalMilisecondNext = mIntervalMiliseconds;
		mFinishMilisecond = finishMilisecond;
		initHandlerInterval();
	}

	/** Ticks finishFrame times within one second. */
	public CountUpTimer(final int finishFrame) {
		mType = INTERVAL_FRAME;
		mIntervalMiliseconds = (int)((float)1000/finishFrame);
		mIntervalMilisecondNext = mIntervalMiliseconds;
		mFrameNr = 0;
		mFinishFrame = finishFrame;
		initHandlerIntervalFrame();
	}

	public CountUpTimer(final int finishFrame, final int framesPerSecond, final int finishMilisecond) {
		mType = INTERVAL_FRAME;
		// Spacing is finishMilisecond spread over framesPerSecond, e.g. 2000/30 = 66 ms.
		// finishMilisecond is not stored, so only the frame count ends this mode.
		mIntervalMiliseconds = (int)((float)finishMilisecond/framesPerSecond);
		mIntervalMilisecondNext = mIntervalMiliseconds;
		mFrameNr = 0;
		mFinishFrame = finishFrame;
		initHandlerIntervalFrame();
	}

	public void start() {
		mBaseRealTime = SystemClock.elapsedRealtime();
		switch (mType) {
			case FREE:
				if(mHandlerFree != null) { mHandlerFree.sendMessage(mHandlerFree.obtainMessage(MSG));	}
				break;

			case BOUND:
				if(mHandlerBound != null) { mHandlerBound.sendMessage(mHandlerBound.obtainMessage(MSG));	}
				break;

			case INTERVAL:
				if(mHandlerInterval != null) { mHandlerInterval.sendMessage(mHandlerInterval.obtainMessage(MSG));	}
				break;

			case INTERVAL_FRAME:
				if(mHandlerIntervalFrame != null) { mHandlerIntervalFrame.sendMessage(mHandlerIntervalFrame.obtainMessage(MSG));	}
				break;
		}
	}

	public void stop() {
		// The flag catches a message that a handler reposts after removeMessages, e.g. when stop
		// runs off the main thread, and turns it into onStopped.
		mIsStopped = true;
		mMilisecondsTotal = 0;
		switch (mType) {
			case FREE:
				if(mHandlerFree != null) { mHandlerFree.removeMessages(MSG); }
				break;

			case BOUND:
				if(mHandlerBound != null) { mHandlerBound.removeMessages(MSG); }
				break;

			case INTERVAL:
				if(mHandlerInterval != null) { mHandlerInterval.removeMessages(MSG); }
				break;

			case INTERVAL_FRAME:
				if(mHandlerIntervalFrame != null) { mHandlerIntervalFrame.removeMessages(MSG); }
				break;
		}
	}

	public void reset() {
		synchronized (CountUpTimer.this) {
			mBaseRealTime = SystemClock.elapsedRealtime();
		}
	}

	private void initHandlerFree() {
		mHandlerFree = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if(mIsStopped) { onStopped(); return; }
				synchronized (CountUpTimer.this) {
					final long elapsedTime = SystemClock.elapsedRealtime() - mBaseRealTime;
					String formattedTime = getFormatedTime(elapsedTime);
					onTick(mMilisecondsTotal, formattedTime);

					// Reposted with no delay, so FREE mode calls onTick on every pass of the loop.
					sendMessage(obtainMessage(MSG));
				}
			}
		};
	}

	private void initHandlerBound() {
		mHandlerBound = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if(mIsStopped) { onStopped(); return; }
				synchronized (CountUpTimer.this) {
					final long elapsedTime = SystemClock.elapsedRealtime() - mBaseRealTime;

					/** current time in full miliseconds */
					long elapsedMiliseconds = TimeUnit.MILLISECONDS.toMillis(elapsedTime);

					final boolean isOnFinish = (int)elapsedMiliseconds >= mFinishMilisecond;
					if(isOnFinish) {
						stop();
						onFinish();
						return;
					}
					else {
						sendMessage(obtainMessage(MSG));
					}
				}
			}
		};
	}

	private void initHandlerInterval() {
		mHandlerInterval = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if(mIsStopped) { onStopped(); return; }
				synchronized (CountUpTimer.this) {
					final long elapsedTime = SystemClock.elapsedRealtime() - mBaseRealTime;

					/** current time in full miliseconds */
					int elapsedMiliseconds = (int)TimeUnit.MILLISECONDS.toMillis(elapsedTime);

					final boolean isOnFinish = elapsedMiliseconds >= mFinishMilisecond;
					if(isOnFinish) {
						stop();
						onFinish();
						return;
					}

					else if(elapsedMiliseconds >= mIntervalMilisecondNext) {
						// The next due time counts from the actual elapsed time, so late passes
						// push later ticks back: with 33 ms spacing, a tick at 35 ms sets the next
						// one at 68.
						mIntervalMilisecondNext = elapsedMiliseconds + mIntervalMiliseconds;
						onTick(elapsedMiliseconds, elapsedMiliseconds + "");
					}
					sendMessage(obtainMessage(MSG));
				}
			}
		};
	}

	private void initHandlerIntervalFrame() {
		mHandlerIntervalFrame = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if(mIsStopped) { onStopped(); return; }
				synchronized (CountUpTimer.this) {
					/** current time in miliseconds */
					final long elapsedTime = SystemClock.elapsedRealtime() - mBaseRealTime;
					int elapsedMiliseconds = (int)TimeUnit.MILLISECONDS.toMillis(elapsedTime);

					/** end of interval **/
					final boolean isOnFinish = mFrameNr == mFinishFrame;
					// The count is checked before ticking, so onFinish comes on the pass after the
					// last tick; a finishFrame of 0 finishes on the first pass with no tick.
					if(isOnFinish) {
						stop();
						onFinish();
					} else {
						boolean isIntervalTimeToTick = elapsedMiliseconds >= mIntervalMilisecondNext;
						if(isIntervalTimeToTick) {
							mIntervalMilisecondNext = elapsedMiliseconds + mIntervalMiliseconds;
							onTick(elapsedMiliseconds, elapsedMiliseconds + "");
							mFrameNr++;
						}
						sendMessage(obtainMessage(MSG));
					}
				}
			}
		};
	}

	private String getFormatedTime(long elapsedTime) {
		final String format = "%02d";
		String miliseconds;
		String seconds;
		String minutes;

		setTimeUnits(elapsedTime);

		miliseconds = String.format("%03d", this.mMiliseconds);
		seconds = String.format(format, this.mSeconds);
		minutes = String.format(format, this.mMinutes);

		return minutes + ":" + seconds + ":" + miliseconds;
	}

	private void setTimeUnits(long elapsedTime) {
		mMiliseconds = (int)TimeUnit.MILLISECONDS.toMillis(elapsedTime);

		// Past one second the base time moves to now, so elapsed restarts near 0. For example,
		// 1003 ms adds 1003 to mMilisecondsTotal, shows 000 and adds a second.
		if(mMiliseconds > 999) {
            final int miliseconds = mMiliseconds;
            reset();
			mMilisecondsTotal = mMilisecondsTotal + miliseconds;
			mMiliseconds = 0;
			mSeconds++;
		}

		if(mSeconds > 59) {
			mSeconds = 0;
			mMinutes++;
		}

		// Minutes wrap at 60, so the formatted time shows at most 59:59:999.
		if(mMinutes > 59) {
			mMinutes = 0;
		}
	}

	public abstract void onTick(int miliseconds, String numberFormated);

	public abstract void onStopped();

	public abstract void onFinish();

}
