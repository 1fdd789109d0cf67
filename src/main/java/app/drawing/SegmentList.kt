/*
 * Keeps one untyped, ordered list that several kinds of callers append to: drawing calls add one
 * segment object each, appendSegments adds layout runs and merges touching ones, and a() adds
 * encoded key=value strings. Lookup helpers then search that same list by class, and
 * applyTransforms reads Transform entries from it to trim a Path. Because the list can hold mixed
 * types, callers must keep to one kind per instance where a method casts elements (Run in
 * appendSegments, Transform in applyTransforms). Every method except appendSegments dereferences
 * the list with !!, so an instance built with the no-argument constructor must receive runs before
 * anything else.
 */
package app.drawing

import android.graphics.Path
import app.animation.Transform
import app.drawing.path.ArcSegment
import app.drawing.path.CloseSegment
import app.drawing.path.CubicSegment
import app.drawing.path.HorizontalSegment
import app.drawing.path.LineSegment
import app.drawing.path.MoveSegment
import app.drawing.path.QuadSegment
import app.drawing.path.RelativeLineSegment
import app.drawing.path.RelativeMoveSegment
import app.drawing.path.RelativeQuadSegment
import app.drawing.path.SmoothQuadSegment
import app.drawing.path.VerticalSegment
import app.geometry.PathProvider
import app.layout.Run
import app.layout.RunSource
import app.pathutil.PathTrimmer
import com.facebook.A_2
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

class SegmentList : A_2 {

    var segments: ArrayList<Any?>? = null

    /**
     * A capacity argument of 4 presizes the backing list to 32 slots; every other value, including
     * 2, gives a default empty list.
     */
    constructor(capacity: Int) {
        segments = when (capacity) {
            4 -> ArrayList(32)
            2 -> ArrayList()
            else -> ArrayList()
        }
    }

    /**
     * Copies the given items into a new list, so later changes to the argument do not show up
     * here.
     */
    constructor(items: List<*>) {
        segments = ArrayList(items)
    }

    // Leaves the list unset; appendSegments creates it on demand.
    constructor()

    /**
     * Appends one entry, formatted with Locale.US, whose value is URL-encoded as UTF-8; for
     * example key "q" and value "a b" give "q=a+b".
     */
    @Throws(UnsupportedEncodingException::class)
    override fun a(key: String, value: String) {
        segments!!.add(
            String.format(
                Locale.US,
                "%s=%s",
                *arrayOf(key, URLEncoder.encode(value, "UTF-8"))
            )
        )
    }

    /**
     * Joins incoming runs onto the stored ones, fusing the boundary pair when they continue each
     * other. Example: stored last Run(k, 0, 5) and first incoming Run(k, 5, 3) become Run(k, 0,
     * 8), then the remaining incoming runs follow. An empty input returns before the list is
     * created.
     */
    fun appendSegments(runs: List<Run>) {
        if (runs.isEmpty()) return
        if (segments == null) segments = ArrayList()
        if (segments!!.isEmpty()) {
            segments!!.addAll(runs)
            return
        }
        val idx = segments!!.size - 1
        // When the list is non-empty, its last element must be a Run for this cast to hold.
        val last = segments!![idx] as Run
        val first = runs[0]
        if (last.kind == first.kind && last.start + last.count == first.start) {
            segments!![idx] = Run(last.kind, last.start, last.count + first.count)
            segments!!.addAll(runs.subList(1, runs.size))
        } else {
            segments!!.addAll(runs)
        }
    }

    /**
     * Because each source goes through appendSegments, a run at the end of one source can merge
     * with the first run of the next.
     */
    fun appendAll(sources: List<RunSource>) {
        for (src in sources) {
            appendSegments(src.runs())
        }
    }

    /**
     * Walks the list from last to first, skipping null entries and disabled transforms, and trims
     * the same path once per remaining Transform. Percent values become fractions, for example
     * start 25 and end 75 give 0.25 and 0.75, and a rotation of 90 degrees gives an offset of
     * 0.25.
     */
    fun applyTransforms(path: Path) {
        for (i in segments!!.size - 1 downTo 0) {
            val t = segments!![i] as Transform? ?: continue
            if (t.disabled) continue
            val pp: PathProvider = PathTrimmer.provider
            val start = t.startPercent.value() / 100f
            val end = t.endPercent.value() / 100f
            val offset = t.rotationDegrees.value() / 360f
            PathTrimmer.trim(path, start, end, offset)
        }
    }

    fun close() { segments!!.add(CloseSegment) }

    /**
     * Uses isAssignableFrom, so subclasses and implementations of the given class also count as a
     * match; null elements fail the !! check.
     */
    fun containsType(cls: Class<*>): Boolean {
        for (s in segments!!) {
            if (cls.isAssignableFrom(s!!.javaClass)) return true
        }
        return false
    }

    fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        segments!!.add(CubicSegment(x1, y1, x2, y2, x3, y3))
    }

    /**
     * Unlike containsType, this requires the exact runtime class, so a subclass instance is not
     * returned; the match is then cast to TypedElement.
     */
    fun firstOfType(cls: Class<*>): TypedElement? {
        for (s in segments!!) { if (s!!.javaClass == cls) return s as TypedElement }
        return null
    }

    /**
     * Returns a new list in stored order holding every element whose class is the given class or a
     * subtype of it.
     */
    fun allOfType(cls: Class<*>): ArrayList<Any> {
        val r = ArrayList<Any>()
        for (s in segments!!) { if (cls.isAssignableFrom(s!!.javaClass)) r.add(s) }
        return r
    }

    /**
     * Each of these builders appends exactly one segment object, so the list keeps the order of
     * the calls.
     */
    fun horizontalLineTo(x: Float) { segments!!.add(HorizontalSegment(x)) }
    fun verticalLineTo(y: Float) { segments!!.add(VerticalSegment(y)) }
    fun moveTo(x: Float, y: Float) { segments!!.add(MoveSegment(x, y)) }
    fun lineTo(x: Float, y: Float) { segments!!.add(LineSegment(x, y)) }
    fun relativeMoveTo(dx: Float, dy: Float) { segments!!.add(RelativeMoveSegment(dx, dy)) }
    fun relativeLineTo(dx: Float, dy: Float) { segments!!.add(RelativeLineSegment(dx, dy)) }
    fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) { segments!!.add(QuadSegment(x1, y1, x2, y2)) }
    fun relativeQuadTo(dx: Float, dy: Float) { segments!!.add(RelativeQuadSegment(dx, dy)) }
    fun smoothQuadTo(x: Float, y: Float) { segments!!.add(SmoothQuadSegment(x, y)) }
    fun arcTo(angle: Float) { segments!!.add(ArcSegment(angle)) }

    companion object {
        @JvmStatic
        fun describeSegments(builder: SegmentList): String {
            val names = ArrayList<String>()
            for (s in builder.segments!!) {
                names.add(s!!.javaClass.simpleName)
            }
            val sb = StringBuilder()
            val iter = names.iterator()
            if (iter.hasNext()) {
                sb.append(iter.next())
                while (iter.hasNext()) {
                    sb.append(" | ")
                    sb.append(iter.next())
                }
            }
            return sb.toString()
        }
    }

}
