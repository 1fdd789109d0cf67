/*
 * A single no-argument callback signalling that purchases were updated.
 */
package mobi.cylerix.photoplace.billing;

public interface OnPurchasesUpdatedListener {
    void onPurchasesUpdated();
}
