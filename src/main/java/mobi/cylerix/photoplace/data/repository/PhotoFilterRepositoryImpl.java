/*
 * Builds a fixed, ordered list of bitmap transformations once, in the constructor, and hands out
 * that same list. Entries are either single filters or MultiTransformation chains that combine
 * several steps. Filters from the rs, gpu and develop packages take the Context. Each Rs3DLUT
 * loads its table from a drawable resource through ResourceImageSource. Callers tell entries apart
 * by list index, since some tables and filter types occur in more than one entry.
 */
package mobi.cylerix.photoplace.data.repository;

import android.content.Context;
import android.graphics.Bitmap;

import com.examples.imageloaderlibrary.imagesource.ResourceImageSource;
import com.examples.imageloaderlibrary.process.BitmapTransformation;
import com.examples.imageloaderlibrary.process.CopyTransformation;
import com.examples.imageloaderlibrary.process.MultiTransformation;
import com.examples.imageloaderlibrary.process.None;
import com.examples.imageloaderlibrary.process.PreDrawColor;
import com.examples.imageloaderlibraryfilters.android.AlphaBlue;
import com.examples.imageloaderlibraryfilters.android.AlphaPink;
import com.examples.imageloaderlibraryfilters.android.Binary;
import com.examples.imageloaderlibraryfilters.android.ColorLightingFilter;
import com.examples.imageloaderlibraryfilters.android.ContrastBrightness;
import com.examples.imageloaderlibraryfilters.android.GrayScale;
import com.examples.imageloaderlibraryfilters.android.Invert;
import com.examples.imageloaderlibraryfilters.android.Sepia;
import com.examples.imageloaderlibraryfilters.develop.RsGoogleSample3f;
import com.examples.imageloaderlibraryfilters.gpu.Contrast;
import com.examples.imageloaderlibraryfilters.gpu.Sketch;
import com.examples.imageloaderlibraryfilters.rs.Rs3DLUT;
import com.examples.imageloaderlibraryfilters.rs.RsBlur;
import com.examples.imageloaderlibraryfilters.rs.RsConvolve3x3EdgeDetection;
import com.examples.imageloaderlibraryfilters.rs.RsConvolve3x3Sharpen;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.photoplace.R;

public class PhotoFilterRepositoryImpl implements PhotoFilterRepository {
    /**
     * Insertion order is the order callers see, and the class itself adds nothing after
     * construction.
     */
    private final List<BitmapTransformation> data = new ArrayList<>();

    /**
     * Every filter object and lookup source is created eagerly here, so construction needs a
     * usable Context and its cost grows with each entry added.
     */
    public PhotoFilterRepositoryImpl(Context context) {
        // Index 0 holds None, and the remaining entries follow in the order written below.
        add(new None());
        // These seven chains put GrayScale ahead of a lookup table; six of the same tables also
        // appear alone further down, but miss_etikate does not.
        add(new MultiTransformation(new GrayScale(), new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_amatorka256))));
        add(new MultiTransformation(new GrayScale(), new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_miss_etikate256))));
        add(new MultiTransformation(new GrayScale(), new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_soft_elegance_1_256))));
        add(new MultiTransformation(new GrayScale(), new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_soft_elegance_2_256))));
        add(new MultiTransformation(new GrayScale(), new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_bwlowcontrast256))));
        add(new MultiTransformation(new GrayScale(), new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_cold256))));
        add(new MultiTransformation(new GrayScale(), new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_coldcross256))));
        add(new GrayScale());
        add(new Sepia());
        add(new Binary());
        add(new Invert());
        // These four entries differ only in the first argument and all pass 0x00000000 as the
        // second.
        add(new ColorLightingFilter(0xFFFF0000, 0x00000000));
        add(new ColorLightingFilter(0xFFFFFF00, 0x00000000));
        add(new ColorLightingFilter(0xFF0000FF, 0x00000000));
        add(new ColorLightingFilter(0xFF00FF00, 0x00000000));
        add(new RsConvolve3x3Sharpen(context));
        add(new RsGoogleSample3f(context));
        add(new MultiTransformation(new AlphaBlue(), new PreDrawColor(0xFFFF0000)));
        // In every chain that uses edge detection, the next step is a CopyTransformation to
        // RGB_565.
        add(new MultiTransformation(new RsConvolve3x3EdgeDetection(context), new CopyTransformation(Bitmap.Config.RGB_565, true), new ContrastBrightness(4f, 0), new Invert(), new GrayScale(), new RsBlur(context, 1)));
        add(new MultiTransformation(new AlphaBlue(), new PreDrawColor(0xFFFFFFFF)));
        add(new MultiTransformation(new AlphaPink(), new PreDrawColor(0xFFFFFFFF)));
        add(new MultiTransformation(new AlphaBlue(), new ColorLightingFilter(0xFFFF0000, 0x00000000), new PreDrawColor(0xFFFFFFFF)));
        // This entry and the one above use the same value but in swapped argument positions of
        // ColorLightingFilter.
        add(new MultiTransformation(new AlphaBlue(), new ColorLightingFilter(0x00000000, 0xFFFF0000), new PreDrawColor(0xFFFFFFFF)));
        add(new MultiTransformation(new RsConvolve3x3EdgeDetection(context), new CopyTransformation(Bitmap.Config.RGB_565, true), new GrayScale()));
        // Unlike the neighbouring edge chains, this one places GrayScale before edge detection.
        add(new MultiTransformation(new GrayScale(), new RsConvolve3x3EdgeDetection(context), new CopyTransformation(Bitmap.Config.RGB_565, true), new Invert()));
        add(new MultiTransformation(new RsConvolve3x3EdgeDetection(context), new CopyTransformation(Bitmap.Config.RGB_565, true), new ContrastBrightness(4f, 0), new Invert()));
        add(new MultiTransformation(new RsConvolve3x3EdgeDetection(context), new CopyTransformation(Bitmap.Config.RGB_565, true), new ContrastBrightness(4f, 0), new Invert(), new GrayScale()));
        add(new ContrastBrightness(1, -127.5f));
        add(new Contrast(context, 2));
        add(new Sketch(context));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_amatorka256)));
        // The instantsunset table is added twice as a plain Rs3DLUT, here and again near the end,
        // so two indices hold the same filter type and table.
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_instantsunset256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_soft_elegance_1_256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_soft_elegance_2_256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_bwlowcontrast256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_cold256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_coldcross256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_highkey_bw256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_highkey_color256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_instantsunset256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_landscape1_256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_landscape2_256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_vintagecold256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_vintagewarm256)));
        add(new Rs3DLUT(context, new ResourceImageSource(context.getResources(), R.drawable.lookup_test_warmcross256)));
    }

    /**
     * All insertions go through this helper, which is called only from the constructor.
     */
    private void add(BitmapTransformation bitmapTransformation) {
        data.add(bitmapTransformation);
    }

    @Override
    public List<BitmapTransformation> getPhotoFilterList() {
        // Returns the internal list itself, not a copy, so a caller that modifies it changes what
        // every later caller sees.
        return data;
    }
}
