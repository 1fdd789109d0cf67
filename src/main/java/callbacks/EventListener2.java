/*
 * Callback contract that receives an event name together with its Bundle of data.
 */
package callbacks;

import android.os.Bundle;

public interface EventListener2 {
    void onEvent(String eventName, Bundle bundle);
}
