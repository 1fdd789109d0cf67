package mobi.cylerix.instaplace.model;

import android.os.Handler;

import mobi.cylerix.instaplace.events.TimerEvent;
import mobi.cylerix.instaplace.managers.BroadcastManager;

/**
 * Model controlling a timer that broadcasts a timer event every minute.
 * 
 */
public class TimerModel {

   /**
    * One minute in milliseconds.
    */
   private final int MINUTE = 1000 * 60;

   /**
    * Runnable for event management making sure that GUI is correctly updated.
    */
   private Runnable mOnTick = new Runnable() {
      public void run() {
         // A callback already posted still fires after pause; this check drops it. Because it does
         // not reschedule, the tick chain stops until resume calls onTick.
         if (mIsStarted && !mIsPaused) {
            onTick();
         }
      }
   };

   /**
    * Time when onTick was executed for the last time, stored
    * in miliseconds from Android system clock.
    */
   private long mTickTimestamp = 0;

   /**
    * Flag showing that timer is running.
    */
   boolean mIsStarted = false;
   
   /**
    * Flag used to suspending/resuming timer.
    */
   boolean mIsPaused = false;
   
   /**
    * Handler for communication with UI thread.
    */
   private Handler mHandler = new Handler();
   
   /**
    * Executed when minute occured sending timer event for GUI.
    */
   final void onTick() {
      // Wall-clock time; resume compares against it to decide whether a tick was missed while
      // paused.
      mTickTimestamp = System.currentTimeMillis();
      BroadcastManager.sendBroadcast(new TimerEvent());
      // Each tick schedules the next one, so there is always at most one pending chain per start
      // call.
      postDelayed();
   }
   
   /**
    * Starts minute timer for updating GUI.
    */
   public void start() {
      mIsStarted = true;
      mIsPaused = false;
      // Calling start again while running posts another chain, and ticks then arrive more than
      // once a minute.
      postDelayed();
   }
   
   private void postDelayed() {
      if (mHandler != null && mOnTick != null) {
         mHandler.postDelayed(mOnTick, MINUTE);
      }
   }
   
   /**
    * Resumes timer from pause.
    */
   public void resume() {
      if (mIsStarted) {
         mIsPaused = false;
         // A tick is fired at once only if more than a minute has passed. Otherwise no callback is
         // rescheduled, because the paused tick already ended the chain. If mTickTimestamp is 0
         // (never ticked), the difference is large and a tick fires right away.
         if (System.currentTimeMillis() - mTickTimestamp > MINUTE) {
            mHandler.removeCallbacks(mOnTick);
            onTick();
         }
      }
   }
   
   /**
    * Pauses timer.
    */
   public void pause() {
      if (mIsStarted) {
         mIsPaused = true;
      }
   }
   
}
