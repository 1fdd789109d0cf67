package mobi.cylerix.instaplace.mp4parser.boxes;

import com.googlecode.mp4parser.boxes.apple.AppleGPSCoordinatesBox;

import mobi.cylerix.instaplace.mp4parser.iso6709.ISO6709;

/**
 * The '©xyz' box of a video's user data ('udta'): where the video was taken, as an ISO 6709
 * string. isoparser reads and writes this box as its AppleGPSCoordinatesBox (text length,
 * language, text); this one is made from coordinates.
 */
public class XyzBox extends AppleGPSCoordinatesBox {

    public XyzBox(double latitude, double longitude, double altitude) {
        // The box holds the text with four decimals, e.g. "+52.2297+021.0122+0.000/", which
        // ISO6709(String) reads back.
        setValue(new ISO6709(latitude, longitude, altitude).toString());
    }
}
