/*
 * A TextView that picks its text size by binary search so the laid-out text fits its measured
 * bounds and its line limit. Changes to text, typeface, line limits, size bounds or view size all
 * call adjustTextSize. That method works out a width and a height limit, lays the text out with
 * StaticLayout at candidate sizes, and applies the winning size in pixels. Setup runs in order:
 * injection (skipped in edit mode), then initAttributes, which sets ready last so earlier resize
 * requests are ignored. setText wraps the text with config.text and config.fontFamily, and can
 * spread letters apart with ScaleXSpan on inserted non-breaking spaces.
 */
package mobi.cylerix.commonandroid.widget

import logging.KnotConverter
import fonts.LocaleFormatter
import textcase.CapitalizationMode
import app.di.HasComponent
import app.drawing.SegmentList
import sizing.TemperatureFormatter
import ui.autosize.AutoResizeAttributes
import autosize.AutoResizeTextViewListener
import component.ComponentFactory
import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.graphics.Typeface
import android.os.SystemClock
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import javax.inject.Inject

/**
 * Textview which automatically modifies its text size to fit within its bounds.
 */
open class AutoResizeTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs),
    HasComponent {
    @Inject lateinit var localeFormatter: LocaleFormatter

    /**
     * The line limit is kept here, with super's Int.MAX_VALUE (no limit) turned into -1, which
     * adjustTextSize reads as unlimited.
     */
    private var maxLines: Int = super.getMaxLines().let { if (it == Int.MAX_VALUE) -1 else it }
    private var textTransformer: CapitalizationMode? = null

    open var measurePaint: TextPaint? = null
    lateinit var availableArea: RectF
    var defTypeface: Typeface? = null
    lateinit var config: AutoResizeAttributes
    lateinit var sizer: TemperatureFormatter

    /**
     * The used view width in pixels.
     * Necessary when view width is set to wrap content.
     */
    var lastMeasuredWidth = 0

    /**
     * Stays false until the end of initAttributes, so adjustTextSize returns early while config
     * and sizer are still unset.
     */
    private var ready = false
    private var initialized = false

    private var componentHolder: ComponentFactory? = null

    /**
     * Every assignment re-runs adjustTextSize. The assignment in initAttributes happens before
     * ready is set, so that call does nothing.
     */
    open var measureTextSizeEnabled = true
        set(value) {
            field = value
            adjustTextSize()
        }

    var unlimitedWidth = false

    @JvmField
    var letterSpacing: Float = 0.0f

    /**
     * Holds the timing segments of the latest measurement; adjustTextSize clears and restarts them
     * on each call.
     */
    var logBuffer = SegmentList(1)

    /**
     * The text exactly as passed to setText, before any prefix, suffix or transform.
     */
    open var originalText: CharSequence? = ""
    /**
     * The text after the config.text prefix, config.fontFamily suffix and optional transform are
     * applied.
     */
    open var displayText: CharSequence? = ""

    /**
     * In edit mode nothing is injected, so localeFormatter can stay uninitialized;
     * setTypefaceFromAsset checks for this.
     */
    init {
        if (!isInEditMode) {
            injectDependencies()
        }

        availableArea = RectF()
        initAttributes(context, attrs, 0, 0)
    }

    open fun injectDependencies() {
        // Guards against injecting twice if this is called again.
        if (!initialized) {
            initialized = true
            (generatedComponent() as AutoResizeTextViewListener).injectMe(this)
        }
    }

    open fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        config = AutoResizeAttributes(this, context, attrs, defStyleAttr, defStyleRes)
        measureTextSizeEnabled = config.autoSize

        config.fontPath?.let {
            setTypefaceFromAsset(it)
        }

        textTransformer?.let { transformer ->
            text?.let {
                text = transformer.transform(it.toString())
            }
        }

        if (letterSpacing != 0.0f) {
            setSpacedText(text, letterSpacing)
        }

        // Re-runs setText now that config is initialized, so text set during construction gets the
        // config.text prefix and config.fontFamily suffix once.
        text = text

        if (maxLines == 0) {
            // no attribute was set, default to unlimited
            maxLines = -1
        }

        if (config.shadowColor != 0) {
            setShadowLayer(config.shadowRadius, config.shadowDx, config.shadowDy, config.shadowColor)
        }

        // Built after config because adjustTextSize reads both, and ready is only set after this.
        sizer = TemperatureFormatter(this)

        ready = true
    }

    final override fun generatedComponent(): Any {
        // The component holder is created lazily on first use and reused afterwards.
        if (componentHolder == null) {
            componentHolder = ComponentFactory(this)
        }
        return componentHolder!!.generatedComponent()
    }

    open fun setTypefaceFromAsset(path: String) {
        try {
            // Uses the cached typeface for this path when injection has happened, otherwise loads
            // it from assets. config.fontPath is only updated on success; any failure, such as a
            // missing asset, is swallowed and leaves the typeface unchanged.
            val typeface = (if (::localeFormatter.isInitialized) localeFormatter.typefaces[path] else null)
                ?: Typeface.createFromAsset(resources.assets, path)
            setTypeface(typeface)
            config.fontPath = path
        } catch (ignore: Exception) {
        }
    }

    override fun setAllCaps(allCaps: Boolean) {
        super.setAllCaps(allCaps)
        adjustTextSize()
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // With wrap_content width, width changes are ignored and only height changes resize. The
        // width limit then comes from lastMeasuredWidth, recorded in onMeasure.
        if (layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (h != oldh) {
                adjustTextSize()
            }
        } else if (w != oldw || h != oldh) {
            adjustTextSize()
        }
    }

    /**
     * Returns -1 for unlimited, unlike TextView's Int.MAX_VALUE.
     */
    override fun getMaxLines(): Int {
        return maxLines
    }

    public final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specMode = View.MeasureSpec.getMode(widthMeasureSpec)

        // Only an AT_MOST spec records the offered width. EXACTLY and UNSPECIFIED keep the
        // previous value.
        if (specMode == View.MeasureSpec.AT_MOST) {
            // save used width
            lastMeasuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    public final override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Empty text keeps the previous size rather than measuring nothing.
        if (this.text != null && this.text.isNotEmpty()) {
            adjustTextSize()
        }
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        maxLines = lines
        adjustTextSize()
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        maxLines = maxlines
        adjustTextSize()
    }

    open fun setMinTextSize(minTextSize: Float) {
        config.minTextSize = minTextSize
        adjustTextSize()
    }

    public final override fun setSingleLine() {
        super.setSingleLine()
        maxLines = 1
        adjustTextSize()
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        maxLines = if (singleLine) 1 else -1
        adjustTextSize()
    }

    /**
     * Example: config.text "A", text "b", config.fontFamily "C" gives displayText "AbC". Null text
     * contributes an empty string between prefix and suffix.
     */
    public final override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        originalText = text
        displayText = text

        if (::config.isInitialized) {
            displayText = "${config.text}${originalText ?: ""}"
            displayText = "$displayText${config.fontFamily}"
        }

        textTransformer?.let {
            displayText = it.transform("$displayText")
        }

        if (letterSpacing != 0.0f) {
            setSpacedText(displayText, letterSpacing)
        } else {
            super.setText(displayText, type)
        }
    }

    /**
     * Does not set the size directly. The value becomes the upper bound for the search.
     * adjustTextSize applies its result through the two-argument super overload, so it does not
     * land back here.
     */
    override fun setTextSize(size: Float) {
        config.maxTextSize = size
        adjustTextSize()
    }

    /**
     * Puts a non-breaking space between each pair of characters and scales each inserted space
     * horizontally by letterSpacing / 10. Example: "abc" with letterSpacing 5 becomes "a b c" with
     * 0.5 scale spans at indices 1 and 3. This goes straight to super.setText, so originalText and
     * displayText are not updated here.
     */
    fun setSpacedText(text: CharSequence?, letterSpacing: Float) {
        if (text == null) return

        val stringBuilder = StringBuilder()
        for (i in text.indices) {
            val currentChar = text[i]
            stringBuilder.append(currentChar)
            if (i + 1 < text.length) {
                stringBuilder.append("\u00A0")
            }
        }
        val spannableString = SpannableString(stringBuilder.toString())

        if (stringBuilder.toString().length > 1) {
            var i = 1
            // Starting at 1 and stepping by 2 touches only the inserted spaces, never the original
            // characters.
            while (i < stringBuilder.toString().length) {
                spannableString.setSpan(
                    ScaleXSpan(letterSpacing / 10),
                    i,
                    i + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                i += 2
            }
        }

        super.setText(spannableString, TextView.BufferType.NORMAL)
    }

    override fun setTypeface(typeface: Typeface?) {
        super.setTypeface(typeface)

        // Keeps the first typeface passed in while the field is still null.
        if (defTypeface == null) {
            defTypeface = typeface
        }

        adjustTextSize()
    }

    /**
     * Returns early when auto-sizing is off or setup is unfinished. It derives the size bounds and
     * the available area, binary-searches for the largest size whose layout fits, then applies it.
     * If the area is empty, for example before the first layout, the text size is left unchanged.
     */
    fun adjustTextSize() {
        if (!measureTextSizeEnabled || !ready) return

        // restart the timing trace of this measurement
        val segments = logBuffer.segments
        segments.clear()
        val split = KnotConverter(14)
        SystemClock.elapsedRealtime()
        segments.add(split)

        var minTextSize: Float = config.minTextSize
        var maxTextSize: Float = config.maxTextSize

        // The Int.MIN_VALUE sentinel means the bound is derived from height. Example: height 100
        // and sizeStep 0.3 give a 30px minimum. The Int.MAX_VALUE check below does the same for
        // the maximum using sizeMultiplier.
        if (minTextSize == Int.MIN_VALUE.toFloat()) {
            minTextSize = measuredHeight * config.sizeStep
        }
        if (config.maxTextSize == Int.MAX_VALUE.toFloat()) {
            maxTextSize = measuredHeight * config.sizeMultiplier
        }

        var heightLimit = measuredHeight - compoundPaddingTop - compoundPaddingBottom
        var widthLimit: Int

        // When either ratio is set and the parent is a ViewGroup, height comes from the parent's
        // content height. Min and max are both fixed to a fraction of the parent's height
        // (paddingStart wins) or width. Example: parent height 200 and paddingStart 0.25 give 50.
        // The search range 50..49 is then empty, so 50 is applied.
        if ((config.paddingStart > 0.0f || config.paddingEnd > 0.0f) && parent is ViewGroup) {
            val viewGroup = parent as ViewGroup
            heightLimit = viewGroup.measuredHeight - viewGroup.paddingTop - viewGroup.paddingBottom
            if (config.paddingStart > 0.0f) {
                minTextSize = viewGroup.measuredHeight * config.paddingStart
                maxTextSize = viewGroup.measuredHeight * config.paddingStart
            } else {
                minTextSize = config.paddingEnd * viewGroup.measuredWidth
                maxTextSize = config.paddingEnd * viewGroup.measuredWidth
            }
        }

        // With unlimitedWidth, only height and the line limit constrain the size.
        if (unlimitedWidth) {
            widthLimit = Int.MAX_VALUE
        } else {
            val layoutParams = layoutParams
            if (layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthLimit = lastMeasuredWidth - compoundPaddingLeft - compoundPaddingRight
            } else {
                widthLimit = measuredWidth - compoundPaddingLeft - compoundPaddingRight
            }
        }

        val maxWidth = maxWidth
        // Caps the width limit at the view's maxWidth when one is set.
        if (maxWidth != Int.MAX_VALUE) {
            if (widthLimit > maxWidth) {
                widthLimit = maxWidth
            } else if (widthLimit < Int.MIN_VALUE) {
                widthLimit = Int.MIN_VALUE
            }
        }

        // The left and top of availableArea stay at 0, so right and bottom are the width and
        // height limits.
        availableArea.right = widthLimit.toFloat()
        availableArea.bottom = heightLimit.toFloat()

        if (!availableArea.isEmpty) {
            val startSize = minTextSize.toInt()
            var lastGoodSize = startSize
            val maxSize = maxTextSize.toInt()

            val segmentFactory = sizer
            if (id != View.NO_ID) {
                try {
                    resources.getResourceName(id)
                } catch (ignore: Resources.NotFoundException) {
                }
            }

            // Searches sizes from startSize to maxSize - 1. (low + high) ushr 1 is taken as
            // unsigned, so a sum that overflows Int still gives a non-negative midpoint.
            run {
                var low = startSize
                var high = maxSize - 1
                while (low <= high) {
                    val size = low + high ushr 1

                    // lay the text out at this size and compare it with the available area
                    val textView = segmentFactory.autoSizeTextView as AutoResizeTextView
                    // The measuring paint is reused: it is reset and copied from the view's paint
                    // on each step, so only textSize differs between candidates.
                    val paint = textView.measurePaint
                    if (paint == null) {
                        textView.measurePaint = TextPaint()
                    } else {
                        paint.reset()
                    }
                    textView.measurePaint!!.set(textView.paint)
                    textView.measurePaint!!.textSize = size.toFloat()
                    val transformationMethod = textView.transformationMethod
                    // The transformation method, such as all caps, is applied so the text measured
                    // matches the text drawn.
                    val measuredText = if (transformationMethod != null) {
                        transformationMethod.getTransformation(textView.text, textView).toString()
                    } else {
                        textView.text.toString()
                    }
                    val layout = StaticLayout(
                        measuredText,
                        textView.measurePaint,
                        availableArea.width().toInt(),
                        Layout.Alignment.ALIGN_NORMAL,
                        textView.lineSpacingMultiplier,
                        textView.lineSpacingExtra,
                        textView.includeFontPadding
                    )
                    val comparison: Int
                    // A layout with more lines than the limit fails outright. Otherwise its bounds
                    // (layout height by widest line, moved to the origin) must fit inside
                    // availableArea.
                    if (textView.getMaxLines() == -1 || layout.lineCount <= textView.getMaxLines()) {
                        val textBounds = segmentFactory.measuredTextBounds as RectF
                        textBounds.bottom = layout.height.toFloat()
                        var widestLine = -1
                        for (line in 0 until layout.lineCount) {
                            if (widestLine < layout.getLineRight(line) - layout.getLineLeft(line)) {
                                widestLine = layout.getLineRight(line).toInt() - layout.getLineLeft(line).toInt()
                            }
                        }
                        textBounds.right = widestLine.toFloat()
                        textBounds.offsetTo(0.0f, 0.0f)
                        comparison = if (availableArea.contains(textBounds)) -1 else 1
                    } else {
                        comparison = 1
                    }

                    // Trace with start 10 and max 20, so the range is 10..19. Size 14 fits:
                    // lastGoodSize 10, low 15. Size 17 fails: high 16, lastGoodSize 16. Size 15
                    // fits: lastGoodSize 15, low 16. Size 16 fails: high 15, lastGoodSize 15. The
                    // search ends with 15.
                    if (comparison < 0) {
                        // text fits, try a larger size
                        lastGoodSize = low
                        low = size + 1
                    } else if (comparison > 0) {
                        high = size - 1
                        lastGoodSize = high
                    } else {
                        lastGoodSize = size
                        break
                    }
                }
            }

            // Applied in pixels through the TextView overload, which leaves config.maxTextSize
            // untouched. The layout request is posted so it runs after the current call returns.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lastGoodSize.toFloat())
            post { requestLayout() }
        }
    }
}
