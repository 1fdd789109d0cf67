/*
 * Wraps the builder's items object, cast to zzco at construction; any other type there throws
 * ClassCastException.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzco;

import items.ItemsBuilder;

/**
 * Holds a list of items.
 */
public final class PurchaseItems {

    public final zzco items;

    public PurchaseItems(ItemsBuilder builder) {
        this.items = (zzco) builder.items;
    }

}
