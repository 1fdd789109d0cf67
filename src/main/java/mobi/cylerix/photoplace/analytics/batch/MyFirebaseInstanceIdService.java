/*
 * When FCM issues a new registration token, prints it to standard output and registers it with
 * Apptentive as its push token, so Apptentive pushes can reach this device.
 */
package mobi.cylerix.photoplace.analytics.batch;

import com.apptentive.android.sdk.Apptentive;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseInstanceIdSer";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        String refreshedToken = s;


        System.out.println("FirebaseInstanceId.getInstance().getToken()=" + refreshedToken);

        // Register the token with Apptentive for push notifications
        Apptentive.setPushNotificationIntegration(Apptentive.PUSH_PROVIDER_APPTENTIVE, refreshedToken);
    }


}
