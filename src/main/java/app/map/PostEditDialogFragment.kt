/*
 * Builds a full-width dialog for both creating and editing a social post, and picks its title by
 * whether a SocialPost came in the arguments. Once every required child view is found, the views
 * go into a ComponentContainer. A ChipGroup is then filled with an add-tag chip followed by one
 * removable chip per starting tag, and the starting caption goes into the text field. Starting
 * tags come from the arguments, then from the post, and otherwise from the photo's capture time,
 * with the top-level timeOfDayTag helper supplying the hour-based tag. The submit button hands the
 * container, post and image Uri to PostEditLambda.
 */
package app.map

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ComponentContainer
import app.chips.TagChip
import app.journal.ActionClickListener
import app.media.MediaUtils
import app.moderation.SocialActionHandler
import app.store.SettingsStore
import app.network.ViewFinder
import app.whitelist.DebouncedClickListener
import com.google.android.material.chip.ChipGroup
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialPost

@AndroidEntryPoint
class PostEditDialogFragment : AppDialogFragment() {

    @Inject
    lateinit var settings: SettingsStore
    /**
     * Set to true while chips are built if the starting tags include TagChip.defaultTag(); nothing
     * shown here sets it back to false.
     */
    var defaultTagAdded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if called before the dialog is created, which is why it runs
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.App_Dialog_FullWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558815, container, false)
        // Each required view is looked up in turn; a missing one is reported by its resource name
        var missingId = 2131362111
        val closeButton = ViewFinder.findChild(2131362111, view) as Button?
        if (closeButton != null) {
            missingId = 2131362141
            val submitButton = ViewFinder.findChild(2131362141, view) as Button?
            if (submitButton != null) {
                missingId = 2131362201
                val chipGroup = ViewFinder.findChild(2131362201, view) as ChipGroup?
                if (chipGroup != null) {
                    missingId = 2131362386
                    val descriptionText = ViewFinder.findChild(2131362386, view) as EditText?
                    if (descriptionText != null) {
                        missingId = 2131362930
                        val progressBar = ViewFinder.findChild(2131362930, view) as ProgressBar?
                        if (progressBar != null) {
                            missingId = 2131363209
                            val titleText = ViewFinder.findChild(2131363209, view) as TextView?
                            if (titleText != null) {
                                // Built only after every lookup succeeded, so none of the views
                                // passed in is null.
                                val binding = ComponentContainer(
                                    view as ConstraintLayout,
                                    closeButton,
                                    submitButton,
                                    chipGroup,
                                    descriptionText,
                                    progressBar,
                                    titleText
                                )
                                resultCode = 0
                                closeButton.setOnClickListener(ActionClickListener(this, 10))

                                val postToPreview = arguments?.getParcelable<SocialPost>("post")
                                // A present post means editing; a null post gives the create
                                // title.
                                titleText.setText(
                                    if (postToPreview != null) R.string.title_edit_post else R.string.title_create_post
                                )

                                val uriForExif = arguments?.getParcelable<Uri>("uri")
                                // The order is the "tags" argument, then the post's tags, then
                                // tags from the photo. An empty list passed as "tags" still wins,
                                // because the elvis operator only falls through on null.
                                val tags: List<String> = arguments?.getStringArrayList("tags")
                                    ?: postToPreview?.tags
                                    ?: run {
                                        // Automatic tags from the photo's capture date
                                        val context = inflater.context
                                        val auto = ArrayList<String>()
                                        // With no Uri, no media info, or a timestamp of 0 or less,
                                        // the derived list stays empty and no tag chips are added.
                                        if (uriForExif != null) {
                                            val mediaInfo = MediaUtils.getMediaInfo(uriForExif)
                                            if (mediaInfo != null && mediaInfo.timestamp > 0L) {
                                                val locale = Locale.getDefault()
                                                // One formatter is reused by switching patterns:
                                                // "EEEE" gives the English weekday name, "LLLL" the
                                                // standalone month name and "yyyy" the four-digit
                                                // year. A photo taken on a Friday thus yields
                                                // "friday", then its lowercased month name, then its
                                                // year as digits.
                                                val dayOfWeekFormatter = SimpleDateFormat("EEEE", Locale.ENGLISH)
                                                auto.add(dayOfWeekFormatter.format(mediaInfo.timestamp).lowercase(locale))
                                                dayOfWeekFormatter.applyPattern("LLLL")
                                                auto.add(dayOfWeekFormatter.format(mediaInfo.timestamp).lowercase(locale))
                                                dayOfWeekFormatter.applyPattern("yyyy")
                                                auto.add(dayOfWeekFormatter.format(mediaInfo.timestamp))
                                                // The fourth automatic tag depends only on the hour
                                                // of the timestamp.
                                                auto.add(timeOfDayTag(context, settings, mediaInfo.timestamp))
                                            }
                                        }
                                        auto
                                    }

                                // This may be null when neither the argument nor the post gives a
                                // description; an EditText shows empty text for null.
                                val initialCaption = arguments?.getString("description") ?: postToPreview?.description

                                // Converts 8dp to pixels and truncates the result: at density 2.0
                                // this gives 16 px, and at 2.625 it gives 21 px.
                                val defaultSpacing = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
                                ).toInt()
                                chipGroup.setChipSpacing(defaultSpacing)

                                val addButton = TagChip(requireContext(), true)
                                addButton.setHint("Enter tag...")
                                addButton.setActionIcon(
                                    R.drawable.ic_add_black_24dp,
                                    SocialActionHandler(12, this, binding)
                                )
                                // This chip is added before any tag chip, so the add-tag entry is
                                // always the group's first child.
                                chipGroup.addView(addButton)

                                // The default tag is remembered instead of being shown as a chip
                                val defaultTag = TagChip.defaultTag()
                                // Each non-default tag becomes its own chip in list order, so a
                                // tag listed twice appears twice.
                                for (tag in tags) {
                                    if (tag != defaultTag) {
                                        val chip = TagChip(requireContext())
                                        chip.setText(tag)
                                        // Each removable chip gets its own CameraFragmentCompanion
                                        // built over the same container.
                                        chip.setActionIcon(R.drawable.ic_close_black_24dp, CameraFragmentCompanion(binding, 0))
                                        chipGroup.addView(chip)
                                    } else {
                                        defaultTagAdded = true
                                    }
                                }

                                (binding.fourth as EditText).setText(initialCaption)

                                (binding.second as Button).setOnClickListener(
                                    DebouncedClickListener(PostEditLambda(this, binding, postToPreview, uriForExif, 0))
                                )

                                return binding.root as ConstraintLayout
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then names the first absent view in
        // the chain.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object
}

// Time-of-day tag for the given moment
@Suppress("UNUSED_PARAMETER")
private fun timeOfDayTag(context: Context, settings: SettingsStore, timeMillis: Long): String {
    // Calendar.getInstance() uses the default time zone, so the hour is local time.
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeMillis
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    // Hours 4–11, 12–15 and 16–19 each pick their own string, and any other hour (20–23 or 0–3)
    // falls to the last one. For example, 13:30 gives the second string and 02:00 gives the last.
    return if (hour in 4 until 12) {
        context.getString(2131952438)
    } else if (hour in 12 until 16) {
        context.getString(2131951661)
    } else if (hour in 16 until 20) {
        context.getString(2131951969)
    } else {
        context.getString(2131952508)
    }
}
