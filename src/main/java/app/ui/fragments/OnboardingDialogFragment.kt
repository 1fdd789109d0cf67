/*
 * Full-screen, non-cancelable dialog that shows pages from a CommentAdapter in a pager with an
 * indicator, tinted with the accent color. onCreate colors the activity's status bar. onCreateView
 * inflates the layout and wires the close button to dismiss. It also applies a white multiply
 * filter to the button's background, choosing the API by platform level.
 */
package app.ui.fragments

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.R
import app.binding.ListBinding
import app.dialog.FullscreenDialogFragment

class OnboardingDialogFragment : FullscreenDialogFragment() {

    override fun isFullscreen(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let { activity ->
            activity.window?.apply {
                statusBarColor = ContextCompat.getColor(activity, R.color.accent)
            }
        }

        // Back presses and outside taps do not close it, so the close button's dismiss is the way
        // out.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ListBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener { dismiss() }

        when {
            // BlendModeColorFilter exists only from API 29 (Q), so older devices use the
            // deprecated PorterDuff overload.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                binding.closeButton.background?.colorFilter = BlendModeColorFilter(Color.WHITE, BlendMode.MULTIPLY)
            } else -> {
                @Suppress("DEPRECATION")
                binding.closeButton.background?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
            }
        }

        // The adapter gets this dialog's child fragment manager, so its pages are tied to the
        // dialog rather than the activity.
        binding.pager.adapter = CommentAdapter(childFragmentManager)

        binding.indicator.setViewPager(binding.pager)

        val themeColor = ContextCompat.getColor(binding.root.context, R.color.accent)

        binding.root.setBackgroundColor(themeColor)

        binding.closeButton.setTextColor(themeColor)

        return binding.root
    }

    companion object
}
