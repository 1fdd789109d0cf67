/*
 * Builds default layout params for any ViewGroup from the attributes of the root element in the
 * layout_params resource. One XmlResourceParser is opened on first use and kept positioned on that
 * start tag. Each parent then reads those attributes through its own generateLayoutParams, which
 * produces params of the parent's own type.
 */
package mobi.cylerix.commonandroid.helper

import android.content.res.XmlResourceParser
import android.view.ViewGroup

import org.xmlpull.v1.XmlPullParser

import mobi.cylerix.commonandroid.R

object ViewGroupHelper {

    /**
     * Shared by all calls for the life of the process; it is moved only during its first setup.
     */
    private var parser: XmlResourceParser? = null

    /**
     * A lock-guarded second null check makes concurrent first callers open the resource only once.
     */
    fun generateDefaultLayoutParams(parent: ViewGroup): ViewGroup.LayoutParams {
        if (parser == null) {
            synchronized(ViewGroupHelper::class.java) {
                if (parser == null) {
                    parser = parent.resources.getLayout(R.layout.layout_params)

                    try {
                        // Advance the parser to the first start tag
                        while (parser == null || parser!!.nextToken() != XmlPullParser.START_TAG) {
                        }
                    } catch (e: Throwable) {
                        // The error is only printed; the parser stays cached wherever it stopped.
                        e.printStackTrace()
                    }
                }
            }
        }
        // XmlResourceParser is an AttributeSet, so the parent reads the attributes of the tag the
        // parser is on.
        return parent.generateLayoutParams(parser)
    }

}
