/*
 * Runs each filter and transformation on tiny bitmaps of known colours and checks the resulting
 * pixels, configs and sizes. The two-pixel fixture holds a dark red and a light grey with
 * luminances of about 85 and 230, on either side of the middle, so threshold and alpha rules can
 * be worked by hand. An EXIF test writes a rotated JPEG and checks that the photo is turned
 * upright, and that a missing file leaves the bitmap untouched.
 */
package com.examples.imageloaderlibraryfilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import com.examples.imageloaderlibrary.process.CopyTransformation;
import com.examples.imageloaderlibrary.process.ExifOrientationTransformation;
import com.examples.imageloaderlibrary.process.MultiTransformation;
import com.examples.imageloaderlibrary.process.PreDrawColor;
import com.examples.imageloaderlibraryfilters.android.AlphaBlue;
import com.examples.imageloaderlibraryfilters.android.Binary;
import com.examples.imageloaderlibraryfilters.android.ColorLightingFilter;
import com.examples.imageloaderlibraryfilters.android.ContrastBrightness;
import com.examples.imageloaderlibraryfilters.android.GrayScale;
import com.examples.imageloaderlibraryfilters.android.Invert;
import com.examples.imageloaderlibraryfilters.android.Sepia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The editor's android.graphics filters and the transformations around them, on real pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationsTest {

    private static final int DARK_RED = Color.rgb(200, 40, 20);
    private static final int LIGHT_GREY = Color.rgb(230, 230, 230);

    @Test
    public void androidFiltersChangeEachPixelByTheirRule() {
        Bitmap photo = twoPixels(Bitmap.Config.ARGB_8888);

        Bitmap inverted = new Invert().transform(photo);
        // The expected value is each channel taken from 255: 255-200, 255-40 and 255-20 give 55,
        // 215 and 235.
        assertColor(Color.rgb(55, 215, 235), inverted.getPixel(0, 0));

        int gray = new GrayScale().transform(photo).getPixel(0, 0);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));

        // Luminance 85 is below the middle, 230 above it.
        Bitmap binary = new Binary().transform(photo);
        assertColor(Color.BLACK, binary.getPixel(0, 0));
        assertColor(Color.WHITE, binary.getPixel(1, 0));

        // The expected colour is the grey's 230 scaled per channel: red and green exceed 255 and
        // are clamped, and blue comes to about 0.94 of 230, close to 216.
        assertColor(Color.rgb(255, 255, 216), new Sepia().transform(photo).getPixel(1, 0));
        // A multiply by opaque red keeps only the red 200 and zeros green and blue; on the next
        // line, a zero multiply with a green add gives pure green.
        assertColor(Color.rgb(200, 0, 0), new ColorLightingFilter(0xFFFF0000, 0).transform(photo).getPixel(0, 0));
        assertColor(Color.rgb(0, 255, 0), new ColorLightingFilter(0, 0xFF00FF00).transform(photo).getPixel(0, 0));
        // Contrast 1 leaves 230 as it is, and a brightness shift of -127.5 leaves about 102.
        assertColor(Color.rgb(102, 102, 102), new ContrastBrightness(1, -127.5f).transform(photo).getPixel(1, 0));
        // Contrast 2 doubles each channel: 200, 40 and 20 become 400 (clamped to 255), 80 and 40.
        assertColor(Color.rgb(255, 80, 40), new ContrastBrightness(2, 0).transform(photo).getPixel(0, 0));

        // A preview decoded as RGB_565 stays RGB_565.
        assertEquals(Bitmap.Config.RGB_565, new Invert().transform(twoPixels(Bitmap.Config.RGB_565)).getConfig());
    }

    @Test
    public void blueInkOnPaperKeepsDarkPartsAndDropsAlphaWhenCopiedToRgb565() {
        Bitmap photo = twoPixels(Bitmap.Config.RGB_565);

        Bitmap ink = new AlphaBlue().transform(photo);
        // The output is ARGB_8888 even from an RGB_565 source, since it carries an alpha channel.
        assertEquals(Bitmap.Config.ARGB_8888, ink.getConfig());
        // The dark pixel (luminance 85) is two thirds opaque, the light one (230) nearly clear.
        assertEquals(170, Color.alpha(ink.getPixel(0, 0)), 2);
        assertEquals(25, Color.alpha(ink.getPixel(1, 0)), 2);

        // The expected colour is blue ink with alpha 170 over white: red and green keep 255 - 170
        // = 85 and blue stays 255; alpha 25 leaves 230 in red and green.
        Bitmap onPaper = new MultiTransformation(new AlphaBlue(), new PreDrawColor(Color.WHITE)).transform(photo);
        assertColor(Color.rgb(85, 85, 255), onPaper.getPixel(0, 0));
        assertColor(Color.rgb(230, 230, 255), onPaper.getPixel(1, 0));

        // Copying the alpha result back to RGB_565 drops its alpha and, with the true argument,
        // yields a mutable bitmap.
        Bitmap copied = new MultiTransformation(new AlphaBlue(), new CopyTransformation(Bitmap.Config.RGB_565, true)).transform(photo);
        assertEquals(Bitmap.Config.RGB_565, copied.getConfig());
        assertTrue(copied.isMutable());
    }

    @Test
    public void exifOrientationTurnsThePhotoUpright() throws IOException {
        // A 40x20 photo with its left 10 columns red and the rest blue, so the rotation can be
        // read from where the red lands.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 10; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The tag is saved into the JPEG on disk; the transformation is given that path and
        // applies the orientation to the bitmap it receives.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap upright = new ExifOrientationTransformation(file.getPath()).transform(photo);
        // A quarter turn swaps the sides: 40x20 becomes 20x40.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // Turned a quarter clockwise, the red left edge is on top.
        assertColor(Color.RED, upright.getPixel(10, 2));
        // Row 2 lies in the red band, rows 0 to 9, and row 38 lies in the blue part below it.
        assertColor(Color.BLUE, upright.getPixel(10, 38));

        // Without readable EXIF data the bitmap stays as it is.
        assertSame(photo, new ExifOrientationTransformation(file.getPath() + ".missing").transform(photo));
    }

    private static Bitmap twoPixels(Bitmap.Config config) {
        // Pixels are set on ARGB_8888 first so their values are exact, then copied for other
        // configs, which may round them.
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, DARK_RED);
        bitmap.setPixel(1, 0, LIGHT_GREY);
        return config == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(config, true);
    }

    private static void assertColor(int expected, int actual) {
        // Compares red, green and blue within 9 per channel, which absorbs RGB_565 and filter
        // rounding; alpha is not compared.
        String message = String.format("expected #%08x, was #%08x", expected, actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 9);
        assertEquals(message, Color.green(expected), Color.green(actual), 9);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 9);
    }
}
