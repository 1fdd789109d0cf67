package mobi.cylerix.photoplace.billing.googleplaystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The subscription check: only purchases signed for the app's key count, so the user stays unpaid here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayStoreTest {

    private final List<List<String>> inventories = new ArrayList<>();
    private final List<List<? extends Purchase>> updates = new ArrayList<>();

    private final PlayStore.PurchasingListener listener = new PlayStore.PurchasingListener() {
        @Override
        public void onInventoryUpdated(List<String> inventory) {
            inventories.add(inventory);
        }

        @Override
        public void onPurchasesUpdatedSuccess(List<? extends Purchase> purchases) {
            updates.add(purchases);
        }
    };

    @Test
    public void afterSetupTheInventoryIsQueriedAndHoldsNothing() {
        PlayStore playStore = new PlayStore(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BillingClient.BillingResponseCode.OK, playStore.getBillingClientResponseCode());
        assertEquals(Collections.singletonList(Collections.<String>emptyList()), inventories);
    }

    @Test
    public void aPurchaseWithoutTheAppsSignatureIsNotCounted() throws Exception {
        PlayStore playStore = new PlayStore(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        inventories.clear();
        Purchase purchase = new Purchase(
                "{\"productId\":\"" + PlayStoreConstants.SUBS_YEARLY + "\",\"purchaseToken\":\"t\",\"purchaseState\":1}",
                "c2lnbmF0dXJl");

        playStore.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));

        assertEquals(1, updates.size());
        assertEquals(Collections.singletonList(Collections.<String>emptyList()), inventories);
        assertTrue(!Security.INSTANCE.verifyPurchase("", purchase.getOriginalJson(), purchase.getSignature()));
    }
}
