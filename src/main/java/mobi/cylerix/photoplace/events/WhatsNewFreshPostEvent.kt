package mobi.cylerix.photoplace.events

import mobi.cylerix.photoplace.features.whatsnewdialog.WhatsNewDialog

/**
 * Carries a fresh post for the WhatsNew dialog.
 */
class WhatsNewFreshPostEvent(
    val postData: WhatsNewDialog.Data
)
