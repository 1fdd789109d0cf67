/*
 * Countdown timer that only records when time has run out. finished turns true in onFinish for
 * every variant, and ticks do nothing.
 */
package app.ui;

import android.os.CountDownTimer;

public final class PollCountdownTimer extends CountDownTimer {

  public final int variant;

  /**
   * Starts false and is never reset here, so once set it stays true for this timer instance.
   */
  public boolean finished;

  public PollCountdownTimer(long millisInFuture, long countDownInterval, int variant) {
    super(millisInFuture, countDownInterval);
    this.variant = variant;
  }

  private void ignoreFirstTick(long millisUntilFinished) {
  }

  private void ignoreSecondTick(long millisUntilFinished) {
  }

  @Override
  public final void onFinish() {
    switch (variant) {
      case 0:
        finished = true;
        break;
      default:
        finished = true;
    }
  }

  @Override
  public final void onTick(long millisUntilFinished) {
    switch (variant) {
      default:
    }
  }
}
