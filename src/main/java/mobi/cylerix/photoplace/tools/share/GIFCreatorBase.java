/*
 * Shared state and progress parsing for GIF creation. The subclass sets mIsProcessing when work
 * starts and polls mIsStop, which stop() sets, at each step; onFinish clears both flags.
 * getPercentFromProgress turns FFmpeg log lines into a percentage. The total duration is read once
 * from a "Duration: " line and cached, and later "time=" values are compared against it.
 */
package mobi.cylerix.photoplace.tools.share;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import mobi.cylerix.photoplace.util.Console;
import mobi.cylerix.photoplace.util.Text;

public class GIFCreatorBase extends Database {

    public static final int DURATION_NONE = -1;
    protected boolean mIsProcessing;
    protected boolean mIsStop;
    protected int mSVGDuration = DURATION_NONE;
    private long mDuration;                // in milliseconds
    private int mPercentage;

    public boolean isProcessing() {
        return mIsProcessing;
    }

    public void stop() {
        mIsStop = true;
    }

    protected void interruptThread(Thread thread) {
        if (thread == null) {
            return;
        }
        if (!thread.isInterrupted()) {
            thread.interrupt();
        }
    }

    protected void onFinish() {
        mIsProcessing = false;
        mIsStop = false;
    }

    /**
     * Returns the stored percentage unchanged for empty text and 100 once time reaches a known
     * duration; otherwise it only ever raises the stored value, so reported progress never goes
     * backwards.
     */
    protected int getPercentFromProgress(String text) {
        if (Text.isEmpty(text)) {
            return mPercentage;
        }
        long duration = getDuration(text);
        long time = getTime(text);

        if (duration > 0 && time >= duration) {
            return 100;
        }
        if (time < duration) {
            // Elapsed time as a share of the total duration, so with duration 3000 ms and time
            // 1000 ms this gives 33.
            int percentage = (int) (time * 100 / duration);
            if (percentage > mPercentage) {
                mPercentage = percentage;
            }
        }
        return mPercentage;
    }

    private long getTime(String text) {
        long time = 0;

        String s = getFromText(text, "time=", " ");
        if (Text.isNotEmpty(s)) {
            time = getTimeFromText(s);
        }
        return time;
    }

    private long getDuration(String text) {
        // Once a positive duration has been parsed it is reused; a line without one returns the
        // cached value, or 0 if none was found yet.
        if (mDuration > 0) {
            return mDuration;
        }
        String s = getFromText(text, "Duration: ", ",");
        if (Text.isNotEmpty(s)) {
            mDuration = getTimeFromText(s);
        }
        return mDuration;
    }

    private long getTimeFromText(String text) {
        Date date = null;
        // Parsed as a clock time in UTC, so "00:00:03.00" gives 3000.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = dateFormat.parse(text);
        } catch (ParseException e) {
            Console.exception(getClass(), e);
        }
        // An unparsable time counts as 0, so such a line leaves the percentage where it was.
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * Returns the text after subtextStart, ending one character before the next end marker, with
     * spaces removed; returns "" when either marker is absent from the whole text.
     */
    private String getFromText(String text, String subtextStart, String subtextEnd) {
        boolean isStartMissing = text.indexOf(subtextStart) == -1;
        boolean isEndMissing = text.indexOf(subtextEnd) == -1;
        if (isStartMissing || isEndMissing) {
            return "";
        }
        String output = text.substring(text.indexOf(subtextStart) + subtextStart.length());
        output = output.substring(0, output.indexOf(subtextEnd) - 1);
        output = output.replace(" ", "");

        return output;
    }
}
