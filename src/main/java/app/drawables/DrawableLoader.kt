/*
 * Loads Drawable values from resource ids through the stored context, and builds an l_2 component
 * whose providers all start from that context. The context comes from the two-argument constructor
 * or the public field, and buildComponent requires it to be set first. The companion object
 * separately copies an HttpURLConnection's response headers into a y5.n.
 */
package app.drawables

import Z7.l_2
import Z7.n
import Z7.o_2
import Z7.s_2
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import java.net.HttpURLConnection
import x6.t_2
import x6.y_2

/** Creator for loading a drawable from its resource id.  */
class DrawableLoader : t_2, x6.g_2 {
    @JvmField
    var context: Context? = null

    /** Creates a new instance of [DrawableLoader].  */
    constructor()
    /** Creates a new instance of [DrawableLoader].  */
    constructor(context: Context, type: Int) {
        // Type 2 keeps the application context, and any other type keeps the context as given.
        this.context = when (type) {
            2 -> context.applicationContext
            else -> context
        }
    }

    override fun a(): Class<*> = Drawable::class.java

    override fun q(
        info: y_2?
    ): x6.s_2 = x6.b(context, this)

    /**
     * Does nothing with the resource passed in.
     */
    override fun b(resource: Any?) {}

    override fun c(
        resourceId: Int, theme: Resources.Theme?, resources: Resources?
    ): Any? {
        // The field is read once into a local and passed twice, and it is not checked for null
        // here, unlike in buildComponent.
        val context = context
        return n7.a_2.u(context, context, resourceId, theme)
    }

    fun buildComponent(
    ): l_2 {
        // An instance made with the no-argument constructor throws here until context is assigned.
        val context = context ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        // Wires the component's providers; the shared ones are cached through b8.a_2.a.
        val component = l_2()
        component.a = b8.a_2.a(n.a)
        val contextFactory = a8.e_2(context, 3)
        component.b = contextFactory
        val wrappedFactory = a8.e_2(contextFactory, 0)
        component.c = b8.a_2.a(a8.g_2(contextFactory, wrappedFactory, 0))
        component.d = a8.e_2(contextFactory, 2)
        val sharedProvider = b8.a_2.a(a8.e_2(contextFactory, 1))
        // This one scopedProvider instance fills component.e and is passed several times to each
        // of the three stages below.
        val scopedProvider = b8.a_2.a(a8.g_2(component.d, sharedProvider, 1))
        component.e = scopedProvider
        val policy = o_2(1)
        val scheduler = s_2(contextFactory, scopedProvider, policy, 1)
        val rootProvider = component.a
        val cachedProvider = component.c
        val firstStage = e8.b(rootProvider, cachedProvider, scheduler, scopedProvider, scopedProvider)
        val secondStage = f8.i_2(
            contextFactory, cachedProvider, scopedProvider, scheduler, rootProvider, scopedProvider, scopedProvider
        )
        val thirdStage = f8.k_2(rootProvider, scopedProvider, scheduler, scopedProvider)
        // The three stages are combined with s_2 mode 0 into component.f.
        component.f = b8.a_2.a(s_2(firstStage, secondStage, thirdStage, 0))
        return component
    }

    companion object {
        @JvmStatic
        fun headersFrom(connection: HttpURLConnection): y5.n {
            val headers = y5.n()

            // Each name maps to a list of values, joined with commas, so ["a", "b"] becomes "a,b".
            for ((key, value) in connection.headerFields) {
                if (key == null) {
                    // Headers map uses null as a key to store the status-line, so skip it.
                    continue
                }
                headers.b(key, value.joinToString(","))
            }

            return headers
        }
    }
}
