/*
 * Builds a fixed, ordered catalogue of filter chains when it is constructed. Each entry is an
 * array of GpuFilter instances, and the first entry is empty. Lookup-table entries take a bitmap
 * decoded from a drawable resource through loadBitmap. All of the decoding happens synchronously
 * inside the constructor on the calling thread. Because entries are only ever appended in
 * sequence, an entry's position in filters depends on everything added before it.
 */
package app.store

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.R
import app.glide.transform.AlphaBlueTransformation
import app.glide.transform.AlphaPinkTransformation
import app.glide.transform.BinaryTransformation
import app.glide.transform.BlendTransformation
import app.glide.transform.BlurTransformation
import app.glide.transform.ColorFillTransformation
import app.glide.transform.ColorFilterTransformation
import app.glide.transform.ContextTransformation
import app.glide.transform.ContrastBrightnessTransformation
import app.glide.transform.EdgeDetectionTransformation
import app.glide.transform.GrayscaleTransformation
import app.glide.transform.HueRotationTransformation
import app.glide.transform.ImageCommandListener
import app.glide.transform.LutTransformation
import app.glide.transform.MessageIntentHandler
import app.glide.transform.SepiaTransformation
import app.glide.transform.SharpenTransformation
import app.glide.transform.SketchTransformation
import gpu.GpuFilter

class FilterCatalog(context: Context) {
  /**
   * The list is public and mutable. Inserting or removing an entry shifts the index of every later
   * entry.
   */
  val filters = ArrayList<Array<GpuFilter>>()

  companion object {
    @JvmStatic
    fun loadBitmap(context: Context, resId: Int): Bitmap {
      val options = BitmapFactory.Options()
      options.inScaled = false
      options.inPreferredConfig = Bitmap.Config.ARGB_8888
      return BitmapFactory.decodeResource(context.resources, resId, options)
    }
  }

  /**
   * There are 22 loadBitmap calls in this block, so constructing the catalogue decodes 22 separate
   * bitmaps. The amatorka, elegance, elegance2, lowcontrast, cold and crosscold resources are each
   * decoded twice.
   */
  init {
    filters.apply {
      // First entry applies no filter
      add(arrayOf())
      // The next seven entries each pair a GrayscaleTransformation with a LutTransformation. They
      // differ only in their name and lookup bitmap.
      add(
        arrayOf(
          GrayscaleTransformation(),
          LutTransformation("amatorka1", loadBitmap(context, R.drawable.amatorka_lookup))
        )
      )
      add(
        arrayOf(
          GrayscaleTransformation(),
          LutTransformation("etikate", loadBitmap(context, R.drawable.etikate_lookup))
        )
      )
      add(
        arrayOf(
          GrayscaleTransformation(),
          LutTransformation("elegance1", loadBitmap(context, R.drawable.elegance_lookup))
        )
      )
      add(
        arrayOf(
          GrayscaleTransformation(),
          LutTransformation("elegance2", loadBitmap(context, R.drawable.elegance2_lookup))
        )
      )
      add(
        arrayOf(
          GrayscaleTransformation(),
          LutTransformation("lowcontrast", loadBitmap(context, R.drawable.lowcontrast_lookup))
        )
      )
      add(
        arrayOf(
          GrayscaleTransformation(),
          LutTransformation("cold", loadBitmap(context, R.drawable.cold_lookup))
        )
      )
      add(
        arrayOf(
          GrayscaleTransformation(),
          LutTransformation("coldcross", loadBitmap(context, R.drawable.crosscold_lookup))
        )
      )

      // Single-filter entries, with each boolean argument passed as false.
      add(arrayOf(GrayscaleTransformation()))
      add(arrayOf(SepiaTransformation(false)))
      add(arrayOf(BinaryTransformation(false)))
      add(arrayOf(MessageIntentHandler(false)))

      // The same ColorFilterTransformation is used four times with different colours, each with 0
      // as its second argument.
      add(arrayOf(ColorFilterTransformation(Color.RED, 0)))
      add(arrayOf(ColorFilterTransformation(Color.YELLOW, 0)))
      add(arrayOf(ColorFilterTransformation(Color.BLUE, 0)))
      add(arrayOf(ColorFilterTransformation(Color.GREEN, 0)))

      add(arrayOf(SharpenTransformation()))
      add(arrayOf(BlendTransformation(loadBitmap(context, R.drawable.blend))))
      add(arrayOf(HueRotationTransformation(true)))
      // A two-step chain that puts AlphaBlueTransformation before a red ColorFillTransformation.
      add(
        arrayOf(
          AlphaBlueTransformation(true),
          ColorFillTransformation(Color.RED)
        )
      )

      // A five-step chain. The three entries at 209 and 216 repeat its prefix but stop earlier.
      add(
        arrayOf(
          EdgeDetectionTransformation(),
          ContrastBrightnessTransformation(4.0f, 0.0f),
          MessageIntentHandler(false),
          GrayscaleTransformation(),
          BlurTransformation()
        )
      )

      add(
        arrayOf(
          AlphaBlueTransformation(true),
          ColorFillTransformation(Color.WHITE)
        )
      )
      add(
        arrayOf(
          AlphaPinkTransformation(true),
          ColorFillTransformation(Color.WHITE)
        )
      )

      add(
        arrayOf(
          AlphaBlueTransformation(true),
          ColorFilterTransformation(Color.RED, 0),
          ColorFillTransformation(Color.WHITE)
        )
      )
      // This chain matches the one above except that the ColorFilterTransformation arguments are
      // swapped, with 0 first and red second.
      add(
        arrayOf(
          AlphaBlueTransformation(true),
          ColorFilterTransformation(0, Color.RED),
          ColorFillTransformation(Color.WHITE)
        )
      )

      // This chain and the next one both combine edge detection with grayscale, but in opposite
      // orders.
      add(
        arrayOf(
          EdgeDetectionTransformation(),
          GrayscaleTransformation()
        )
      )
      add(
        arrayOf(
          GrayscaleTransformation(),
          EdgeDetectionTransformation(),
          MessageIntentHandler(false)
        )
      )
      add(
        arrayOf(
          EdgeDetectionTransformation(),
          ContrastBrightnessTransformation(4.0f, 0.0f),
          MessageIntentHandler(false)
        )
      )
      add(
        arrayOf(
          EdgeDetectionTransformation(),
          ContrastBrightnessTransformation(4.0f, 0.0f),
          MessageIntentHandler(false),
          GrayscaleTransformation()
        )
      )

      add(arrayOf(ContrastBrightnessTransformation(1.0f, -127.5f)))

      // These three filters take the Context itself rather than a bitmap.
      add(arrayOf(ImageCommandListener(context)))

      add(arrayOf(SketchTransformation(context)))

      add(arrayOf(ContextTransformation(context)))

      // These entries reuse the lookup resources from the first group under new names, with no
      // grayscale step. The remaining entries add other lookup tables.
      add(arrayOf(LutTransformation("amatorka2", loadBitmap(context, R.drawable.amatorka_lookup))))
      add(arrayOf(LutTransformation("instantsunset", loadBitmap(context, R.drawable.instant))))
      add(arrayOf(LutTransformation("elegance3", loadBitmap(context, R.drawable.elegance_lookup))))
      add(arrayOf(LutTransformation("elegance4", loadBitmap(context, R.drawable.elegance2_lookup))))
      add(arrayOf(LutTransformation("lowcontrast2", loadBitmap(context, R.drawable.lowcontrast_lookup))))
      add(arrayOf(LutTransformation("cold2", loadBitmap(context, R.drawable.cold_lookup))))
      add(arrayOf(LutTransformation("coldcross2", loadBitmap(context, R.drawable.crosscold_lookup))))
      add(arrayOf(LutTransformation("highbw", loadBitmap(context, R.drawable.highbw_lookup))))
      add(arrayOf(LutTransformation("highcolor", loadBitmap(context, R.drawable.highcolor_lookup))))
      add(arrayOf(LutTransformation("land1", loadBitmap(context, R.drawable.land_1_lookup))))
      add(arrayOf(LutTransformation("land2", loadBitmap(context, R.drawable.land_2_lookup))))
      add(arrayOf(LutTransformation("vintagecold", loadBitmap(context, R.drawable.vintage_cold_lookup))))
      add(arrayOf(LutTransformation("vintagewarm", loadBitmap(context, R.drawable.vintage_warm_lookup))))
      add(arrayOf(LutTransformation("warmcross", loadBitmap(context, R.drawable.warmcross_lookup))))
    }
  }
}
