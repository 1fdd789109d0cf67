/*
 * Maps a skin-set name chosen by an A/B variation to the numeric skin-set id the app stores.
 * Matching is exact and case-sensitive, so "TRAVEL" gives 6 while "travel" or any unknown name
 * keeps the default 1. The argument must not be null, because equals is called on it.
 */
package mobi.cylerix.instaplace.amazon;

public class AmazonSkinSetsParser {

    /**
     * AmazonTestsUtils stores the result in mSkinSetId and passes it to Settings.setLastSkinSet.
     */
    public static int parseSkinSetFromAmazon(String skinSetChoice) {
        int skinSet = 1; // SKINS.BASIC (default)
        if (skinSetChoice.equals("BASIC")) {
            skinSet = 1; // SKINS.BASIC
        }
        else if (skinSetChoice.equals("EMOTIONS")) {
            skinSet = 2; // SKINS.EMOTIONS
        }
        else if (skinSetChoice.equals("TEXT")) {
            skinSet = 3; // SKINS.TEXT
        }
        else if (skinSetChoice.equals("FOOD_AND_DRINK")) {
            skinSet = 4; // SKINS.FOOD_AND_DRINK
        }
        else if (skinSetChoice.equals("PARANORMAL")) {
            skinSet = 5; // SKINS.PARANORMAL
        }
        else if (skinSetChoice.equals("TRAVEL")) {
            skinSet = 6; // SKINS.TRAVEL
        }
        else if (skinSetChoice.equals("SUMMER")) {
            skinSet = 7; // SKINS.SUMMER
        }
        else if (skinSetChoice.equals("HOLIDAY")) {
            skinSet = 8; // SKINS.HOLIDAY
        }
        else if (skinSetChoice.equals("ARTLINES")) {
            skinSet = 9; // SKINS.ARTLINES
        }
        else if (skinSetChoice.equals("MALAYSIA")) {
            skinSet = 10; // SKINS.MALAYSIA
        }
        else if (skinSetChoice.equals("POSTCARDS")) {
            // POSTCARDS is the only name that maps below the default, to 0.
            skinSet = 0; // SKINS.POSTCARDS
        }
        else if (skinSetChoice.equals("ANIMATED_1")) {
            skinSet = 12; // SKINS.ANIMATED_*
        }
        else if (skinSetChoice.equals("ANIMATED_2")) {
            skinSet = 13; // SKINS.ANIMATED_*
        }

        return skinSet;
    }

}
