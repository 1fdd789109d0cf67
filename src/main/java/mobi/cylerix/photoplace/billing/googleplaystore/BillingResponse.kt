/*
 * Maps integer billing response codes to named constants, with a reverse lookup from a raw code.
 */
package mobi.cylerix.photoplace.billing.googleplaystore

enum class BillingResponse(val billingResponseCode: Int) {
    FEATURE_NOT_SUPPORTED(-2),
    SERVICE_DISCONNECTED(-1),
    OK(0),
    USER_CANCELED(1),
    SERVICE_UNAVAIL0ABLE(2),
    BILLING_UNAVAILABLE(3),
    ITEM_UNAVAILABLE(4),
    DEVELOPER_ERROR(5),
    ERROR(6),
    ITEM_ALREADY_OWNED(7),
    ITEM_NOT_OWNED(8);


    companion object {
        /**
         * Scans every constant in order; for example valueOf(7) gives ITEM_ALREADY_OWNED, while an
         * unlisted code such as 42 gives null.
         */
        fun valueOf(billingResponseCode: Int): BillingResponse? {
            for (value in values()) {
                if (value.billingResponseCode == billingResponseCode) {
                    return value
                }
            }
            return null
        }
    }
}
