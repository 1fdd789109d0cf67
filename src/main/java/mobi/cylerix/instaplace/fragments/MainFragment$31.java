package mobi.cylerix.instaplace.fragments;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;

/**
 * Maps each shareState ordinal to a switch case number, leaving 0 for values without a case.
 */
class MainFragment$31 {
	static final int[] $SwitchMap$mobi$byss$instaplace$settings$Constants$shareState = new int[Constants.shareState.values().length];

	static {
		// Each entry is guarded separately, so a constant missing at runtime does not stop the
		// others from being filled.
		try {
			$SwitchMap$mobi$byss$instaplace$settings$Constants$shareState[Constants.shareState.ONLY_INSTAPLACE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$mobi$byss$instaplace$settings$Constants$shareState[Constants.shareState.UNLOCK_FACEBOOK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$mobi$byss$instaplace$settings$Constants$shareState[Constants.shareState.DISABLED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
