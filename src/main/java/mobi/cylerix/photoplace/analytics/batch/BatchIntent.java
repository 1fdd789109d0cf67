package mobi.cylerix.photoplace.analytics.batch;

import android.content.Intent;

/**
 * Wraps a Batch push Intent so it can be posted as its own EventBus event type.
 */
public class BatchIntent {

    private final Intent intent;

    public BatchIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
