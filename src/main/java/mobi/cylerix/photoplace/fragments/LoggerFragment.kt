/*
 * Logs each lifecycle callback to standard output as the runtime class name followed by the
 * callback name, for example "…LoggerFragment.onResume", whenever the shared debug flag is set.
 * Because the class is open, subclasses inherit the logging, and their own class name appears in
 * the output. Every override calls super first, so each line is printed after the base behavior
 * has run.
 */
package mobi.cylerix.photoplace.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.backstackpressedmanager.api.AbstractFragment

open class LoggerFragment : AbstractFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (debug) {
            println(this::class.java.name + ".onAttach")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (debug) {
            println(this::class.java.name + ".onCreate")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view from AbstractFragment is returned unchanged; this override only adds the log
        // line.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (debug) {
            println(this::class.java.name + ".onCreateView")
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (debug) {
            println(this::class.java.name + ".onViewCreated")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (debug) {
            println(this::class.java.name + ".onActivityCreated")
        }
    }

    override fun onStart() {
        super.onStart()
        if (debug) {
            println(this::class.java.name + ".onStart")
        }
    }

    override fun onResume() {
        super.onResume()
        if (debug) {
            println(this::class.java.name + ".onResume")
        }
    }

    override fun onPause() {
        super.onPause()
        if (debug) {
            println(this::class.java.name + ".onPause")
        }
    }

    override fun onStop() {
        super.onStop()
        if (debug) {
            println(this::class.java.name + ".onStop")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (debug) {
            println(this::class.java.name + ".onDestroyView")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (debug) {
            println(this::class.java.name + ".onDestroy")
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (debug) {
            println(this::class.java.name + ".onDetach")
        }
    }

    companion object {
        /**
         * A single flag on the companion, shared by all instances and subclasses; it starts true,
         * so logging stays on until some code sets it to false.
         */
        var debug: Boolean = true
    }
}
