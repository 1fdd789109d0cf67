/*
 * Extracts a palette from a bitmap on a background thread and hands the listener its distinct
 * colors, ordered from darkest to lightest by channel sum. Each swatch contributes its own color
 * plus its body and title text colors made opaque. The list is deduplicated, then sorted. The
 * listener must be set before the task finishes, or the result is dropped.
 */
package mobi.cylerix.photoplace.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask

import androidx.palette.graphics.Palette

class ExtractColorFromImage : AsyncTask<Bitmap, Void, List<Int>>() {

  private var listener: OnCompleteListener? = null

  override fun doInBackground(vararg params: Bitmap?): List<Int> {
    // A missing or null bitmap yields an empty list rather than an error.
    return if (params.isNotEmpty() && params[0] != null) {
      val palette = Palette.from(params[0]!!).generate()

      extractAndSort(palette)
    } else {
      ArrayList()
    }
  }

  override fun onPostExecute(result: List<Int>) {
    if (listener != null) {
      listener!!.onComplete(result)
    }
  }

  private fun extractAndSort(palette: Palette): List<Int> {
    val colorsPalette = ArrayList<Int>()

    colorsPalette.addAll(sortProcess(getSwatchColors(palette)))

    return colorsPalette
  }

  private fun getSwatchColors(p: Palette): MutableList<Int> {
    val colorsPalette = ArrayList<Int>()

    for (swatch in p.swatches) {
      if (swatch != null) {
        addColor(swatch, colorsPalette)
      }
    }

    return colorsPalette
  }

  private fun addColor(swatch: Palette.Swatch, colorsPalette: MutableList<Int>) {
    colorsPalette.add(swatch.rgb)
    // Rebuilding through Color.rgb forces alpha to 255, so translucent text colors become opaque.
    colorsPalette.add(toRgb(swatch.bodyTextColor))
    colorsPalette.add(toRgb(swatch.titleTextColor))
  }

  private fun sortProcess(colorsPalette: MutableList<Int>): List<Int> {
    removeDuplicates(colorsPalette)

    return sortColors(colorsPalette)
  }

  private fun removeDuplicates(values: MutableList<Int>) {
    // The set drops duplicates but loses order, which sortColors then rebuilds.
    val set = HashSet<Int>()
    set.addAll(values)

    values.clear()
    values.addAll(set)
  }

  // Orders colors by the sum of their red, green and blue channels.
  private fun sortColors(colors: List<Int>): List<Int> {
    val colorsIndexes = ArrayList<Int>()
    // Keyed by channel sum, so colors with equal sums collide and the later one wins; for example,
    // opaque red and opaque green both sum to 255, leaving only one of them.
    val colorsSum = LinkedHashMap<Int, Int>()
    for (i in colors.indices) {
      colorsIndexes.add(
        i, Color.red(colors[i]) + Color.green(colors[i]) + Color.blue(
          colors[i]
        )
      )
      colorsSum[colorsIndexes[i]] = colors[i]
    }
    sort(colorsIndexes)
    var previousInt = 0
    val colorsIntegers = ArrayList<Int>()
    var index = 0
    for (i in colorsIndexes.indices) {
      val currentInt = colorsSum[colorsIndexes[i]] ?: continue
      // Equal sums appear more than once in the sorted list but map to one color, so repeats are
      // skipped here.
      if (currentInt != previousInt) {
        colorsIntegers.add(index, currentInt)
        index++
      }
      previousInt = currentInt
    }

    return colorsIntegers
  }

  private fun sort(values: MutableList<Int>) {
    values.sort()
  }

  private fun toRgb(color: Int): Int {
    return Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
  }

  fun setCompleteListener(listener: OnCompleteListener) {
    this.listener = listener
  }

  interface OnCompleteListener {
    fun onComplete(result: List<Int>)
  }
}
