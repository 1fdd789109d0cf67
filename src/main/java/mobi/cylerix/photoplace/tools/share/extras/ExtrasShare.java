package mobi.cylerix.photoplace.tools.share.extras;

import android.content.Intent;

/**
 * Share state kept as extras of the activity's intent, so that it outlives the ShareManager that
 * set it: while a share is processing no other share starts.
 */
public class ExtrasShare {

    private static final String KEY_IS_SHARE_PROCESSING = "is_share_processing";

    private final Intent intent;

    public ExtrasShare(Intent intent) {
        this.intent = intent;
    }

    public boolean getIsShareProcessing() {
        // False when the extra has never been set.
        return intent.getBooleanExtra(KEY_IS_SHARE_PROCESSING, false);
    }

    public void setIsShareProcessing(boolean isShareProcessing) {
        // Writes into the given intent itself, so the flag stays with the activity's intent.
        intent.putExtra(KEY_IS_SHARE_PROCESSING, isShareProcessing);
    }
}
