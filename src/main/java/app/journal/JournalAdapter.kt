/*
 * Backs a RecyclerView in one of two modes fixed by the constructor: kind 0 lists journal entries
 * (month headers, day cells and three other row types), and kind 1 lists one row per social
 * category that has posts in a CategorySnapshot. The four Any fields and locale hold different
 * types per kind and are cast back when holders are created or bound, so every override branches
 * on kind first. Kind 0 starts with items empty. Kind 1 fills items, stores the snapshot
 * timestamp, posts a badge event and starts CategoryLoader on the IO dispatcher.
 */
package app.journal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.z0_2
import app.aspectratio.ContentListAdapter
import app.bridge.MultiAdapter
import app.caching.DiskCacheMode
import app.drawing.HostActivity
import app.wrapper.EventBus
import app.wrapper.WrappedValue
import app.images.ImageLoadOptions
import app.journal.data.AddItem
import app.journal.data.FooterItem
import app.journal.data.JournalEntry
import app.journal.data.MonthItem
import app.journal.data.SimpleItem
import app.journal.data.SkinItem
import location.LocationTracker
import app.login.DialogActionHandler
import app.social.GeocoderWrapper
import app.moderation.SocialActionHandler
import app.prefs.PreferenceKeys
import app.query.CachePolicy
import app.query.QueryBuilder
import app.social.badge.ExploreBadgeEvent
import app.social.explore.CategoryItem
import app.social.explore.CategoryLoader
import app.social.explore.CategoryRowViewHolder
import app.social.explore.CategorySuccessListener
import app.store.SettingsStore
import app.support.IndexedCallback
import app.text.Capitalization
import app.util.DateUtils
import app.whitelist.DebouncedClickListener
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.CategorySnapshot
import mobi.cylerix.photoweather.features.social.model.SocialCategory

class JournalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: journal entries, 1: social categories
    val kind: Int
    val context: Context

    /**
     * These four hold JournalFragment, PhotoClickCallback, MultiAdapter and WrappedValue in kind
     * 0, and CategorySnapshot, SettingsStore, LocationTracker and GeocoderWrapper in kind 1; only
     * kind 0 code casts them back, in onCreateViewHolder.
     */
    var source: Any? = null
    var settings: Any? = null
    var locationManager: Any? = null
    var geocoder: Any? = null

    /**
     * Rows by adapter position: JournalEntry subclasses in kind 0, CategoryItem in kind 1;
     * getItemViewType and binding cast to these types, so a row of another type throws
     * ClassCastException.
     */
    val items: ArrayList<Any> = ArrayList()

    // Locale for kind 0, IndexedCallback for kind 1
    val locale: Any

    constructor(context: Context, source: JournalFragment?, settings: PhotoClickCallback?, locationManager: MultiAdapter?, geocoder: WrappedValue?) : super() {
        this.kind = 0
        this.context = context
        this.source = source
        this.settings = settings
        this.locationManager = locationManager
        this.geocoder = geocoder

        var language: String? = PreferenceKeys.getPreferences(context).getString(context.getString(R.string.pref_language), "")
        // A missing or blank preference falls back to the device language, so a stored "" gives
        // the system language while a stored "de" gives German.
        language = if (language != null) language.ifBlank { java.util.Locale.getDefault().language } else java.util.Locale.getDefault().language
        this.locale = java.util.Locale(language)
    }

    /**
     * Kind 1 constructor: builds every category row at once, so items are complete before the
     * notification, preference write, badge event and background load that follow.
     */
    constructor(hostActivity: HostActivity, categorySnapshot: CategorySnapshot, settings: SettingsStore, locationManager: LocationTracker, geocoder: GeocoderWrapper) : super() {
        this.kind = 1
        this.context = hostActivity
        this.source = categorySnapshot
        this.settings = settings
        this.locationManager = locationManager
        this.geocoder = geocoder

        // Holds an IndexedCallback, not a Locale; only kind 0 binding casts locale to Locale, so
        // this value never reaches that cast.
        this.locale = IndexedCallback(13)

        for (category in categorySnapshot.categories) {
            // Categories with no entry in the posts map get no row, so positions follow category
            // order with those skipped; each row owns its own ContentListAdapter.
            val posts = categorySnapshot.posts[category.id]
            if (posts != null) {
                items.add(CategoryItem(category, ContentListAdapter(hostActivity, posts, settings)))
            }
        }

        notifyDataSetChanged()
        // Stores the snapshot timestamp under last_snapshot_timestamp; apply writes
        // asynchronously.
        PreferenceKeys.getPreferences(hostActivity).edit().putLong("last_snapshot_timestamp", categorySnapshot.timestamp).apply()
        EventBus.getDefault().post(ExploreBadgeEvent())
        // Starts CategoryLoader with this adapter in GlobalScope on the IO dispatcher, after all
        // rows above are built.
        GlobalScope.launch(Dispatchers.IO, block = CategoryLoader(this))
    }

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> items.size
            else -> items.size
        }
    }

    /**
     * Kind 0 maps MonthItem, SimpleItem, AddItem, FooterItem and SkinItem to 0 through 4, and any
     * other JournalEntry to -1, which onCreateViewHolder rejects; kind 1 uses the default type,
     * which its holder creation ignores.
     */
    override fun getItemViewType(position: Int): Int {
        return when (kind) {
            0 -> {
                when (items[position] as JournalEntry) {
                    is MonthItem -> 0
                    is SimpleItem -> 1
                    is AddItem -> 2
                    is FooterItem -> 3
                    is SkinItem -> 4
                    else -> -1
                }
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (kind) {
            0 -> {
                super.onViewRecycled(holder)
                // Clears the day cell's image request so a reused view cannot later receive the
                // photo of the item it showed before.
                if (holder is PhotoItemViewHolder) {
                    Glide.with(holder.photoView.context.applicationContext).clear(holder.photoView)
                }
            }
            else -> super.onViewRecycled(holder)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                if (holder is MonthViewHolder) {
                    val entry = items[position] as MonthItem
                    (holder.itemView.layoutParams as? z0_2)?.let { layoutParams ->
                        layoutParams.f = true
                        // Reassigning the params makes the view lay itself out again with f set.
                        holder.itemView.layoutParams = layoutParams
                    }
                    val calendar = Calendar.getInstance()
                    calendar.time = entry.date
                    val dayKey = DateUtils.dayKey(calendar.time)
                    val todayKey = DateUtils.dayKey(Date())
                    // Compares whole days, not months: only a header dated today shows the month
                    // name alone, and any other date, even one in the current month, adds the
                    // year.
                    val formatter = if (dayKey == todayKey) {
                        SimpleDateFormat("LLLL", locale as Locale)
                    } else {
                        SimpleDateFormat("LLLL yyyy", locale as Locale)
                    }
                    // LLLL gives the stand-alone month name; its first character is upper-cased
                    // because some locales return it in lower case.
                    holder.label.text = Capitalization.FIRST_CHAR_UPPER_CASE.transform(formatter.format(calendar.time))
                } else if (holder is PhotoItemViewHolder) {
                    val item = items[position] as SimpleItem
                    val date = item.date
                    // The day number uses the device default locale, not the adapter's locale.
                    val day = java.text.SimpleDateFormat("d", java.util.Locale.getDefault()).format(date)
                    holder.item = item

                    val hasPhoto = item.photoUri != null

                    // Set aspect ratio
                    if (hasPhoto) {
                        (holder.container.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                            val h = item.height
                            val w = item.width
                            // Width stays as is; height goes to clampRatio with limits of 0.5625
                            // and 1.7777778 times the width, that is 9/16 and 16/9, so a width of
                            // 1000 gives limits of 562.5 and about 1777.78.
                            val ratio = "$w:${DateUtils.clampRatio(h, w * 0.5625f, w * 1.7777778f)}"
                            layoutParams.dimensionRatio = ratio
                            holder.container.layoutParams = layoutParams
                        }

                        // Hide day label when photo is present
                        holder.label.visibility = View.GONE

                        // Status indicator icon
                        val indicatorRes = when (item.statusType) {
                            // Status types 3 and 2 share the error icon tinted in the negative
                            // action color; any other status hides favoriteIcon, which here
                            // carries the status, not favorites.
                            3 -> R.drawable.ic_social_post_status_error
                            2 -> R.drawable.ic_social_post_status_error
                            else -> null
                        }
                        if (indicatorRes != null) {
                            holder.favoriteIcon.visibility = View.VISIBLE
                            holder.favoriteIcon.setColorFilter(ContextCompat.getColor(context, R.color.context_action_negative))
                            holder.favoriteIcon.setImageResource(indicatorRes)
                        } else {
                            holder.favoriteIcon.visibility = View.GONE
                        }

                        // Load photo via Glide
                        Glide.with(holder.photoView.context.applicationContext)
                            .e()
                            .P(item.photoUri)
                            .a(ImageLoadOptions.create().diskCache(DiskCacheMode.THUMBNAIL))
                            .S()
                            .N(holder.photoView)
                    } else {
                        // No photo: 1:1 aspect ratio and day label
                        (holder.container.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                            layoutParams.dimensionRatio = "1:1"
                            holder.container.layoutParams = layoutParams
                        }

                        // Show day label for no-photo items
                        holder.label.visibility = View.VISIBLE

                        // Cells without a photo always show a calendar icon tinted with the
                        // primary text color.
                        holder.favoriteIcon.visibility = View.VISIBLE
                        holder.favoriteIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_primary))
                        holder.favoriteIcon.setImageResource(R.drawable.app_calendar)

                        // Cancelling the Glide request before clearing the bitmap stops a pending
                        // load for an earlier photo from filling this empty cell.
                        Glide.with(holder.photoView.context.applicationContext).clear(holder.photoView)
                        holder.photoView.setImageBitmap(null)
                    }

                    // Day label
                    holder.label.text = day

                    // Favorite indicator
                    holder.shareIcon.visibility = if (item.isFavorite) View.VISIBLE else View.GONE
                } else if (holder is PhotoViewHolder) {
                    (holder.itemView.layoutParams as? z0_2)?.let { layoutParams ->
                        layoutParams.f = true
                        // Same f update as for month headers; FooterItem rows reach this branch
                        // through PhotoViewHolder.
                        holder.itemView.layoutParams = layoutParams
                    }
                } else if (holder is AddPhotoViewHolder) {
                    (holder.itemView.layoutParams as? z0_2)?.let { layoutParams ->
                        layoutParams.f = true
                        holder.itemView.layoutParams = layoutParams
                    }
                    // SkinItem rows, held by AddPhotoViewHolder, get a new debounced listener on
                    // each bind that replaces the previous one; AddItem rows have no bind branch
                    // and keep the listener set at creation.
                    holder.container.setOnClickListener(DebouncedClickListener(ClickAction(0)))
                }
            }
            else -> {
                // Kind 1 creates only CategoryRowViewHolder, so this cast holds for every kind 1
                // row.
                val categoryHolder = holder as CategoryRowViewHolder
                val item = items[position] as CategoryItem
                // One listener instance serves both subtitle and footer clicks for this category.
                val click = DebouncedClickListener(DialogActionHandler(item, 6))

                categoryHolder.titleView.text = item.category.type

                categoryHolder.subtitleView.text = item.category.name
                categoryHolder.subtitleView.setOnClickListener(click)
                categoryHolder.footerView.setOnClickListener(click)

                // Reattaches the row's own post adapter built in the constructor, so each category
                // keeps the same adapter across rebinds.
                categoryHolder.recyclerView.adapter = item.postAdapter
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> {
                // View types 0 to 4 match getItemViewType, but holder names differ from entry
                // names: AddItem gets SkinViewHolder and SkinItem gets AddPhotoViewHolder.
                if (viewType == 0) {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_journal_month, parent, false)
                    MonthViewHolder(view)
                } else if (viewType == 1) {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_journal_day, parent, false)
                    PhotoItemViewHolder(
                        view,
                        source as JournalFragment?,
                        settings as PhotoClickCallback?,
                    )
                } else if (viewType == 2) {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_journal_add, parent, false)
                    val adapter = locationManager as MultiAdapter?
                    val viewHolder = SkinViewHolder(view)
                    // A click on the whole add row goes to ActionClickListener with
                    // locationManager, which kind 0 holds as a MultiAdapter.
                    view.setOnClickListener(ActionClickListener(adapter, 0))
                    viewHolder
                } else if (viewType == 3) {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_social_post_grid, parent, false)
                    // The footer row's clear and accept buttons share this WrappedValue, with 0
                    // for clear and 1 for accept.
                    val callback = geocoder as WrappedValue?
                    val viewHolder = PhotoViewHolder(view)
                    view.findViewById<View>(R.id.btn_social_invite_clear).setOnClickListener(
                        CommentActionClickListener(callback, 0)
                    )
                    view.findViewById<View>(R.id.btn_social_invite_accept).setOnClickListener(
                        CommentActionClickListener(callback, 1)
                    )
                    viewHolder
                } else if (viewType == 4) {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_activity_card, parent, false)
                    AddPhotoViewHolder(view)
                } else {
                    // Any other view type, including -1 from an unknown entry, throws here.
                    throw Exception()
                }
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.journal_category_row, parent, false)
                CategoryRowViewHolder(this, view)
            }
        }
    }
    companion object {
        @JvmStatic
        fun queryCategory(journalAdapter: JournalAdapter, category: SocialCategory, queryBuilder: QueryBuilder) {
            // Sets mode 2 and a limit of 10, fetches with the default cache policy, and routes
            // success through a SocialActionHandler that holds the adapter and category.
            queryBuilder.mode(2).limit(10L).get(CachePolicy.DEFAULT).addOnSuccessListener(
                CategorySuccessListener(0, SocialActionHandler(27, journalAdapter, category))
            )
        }
    }
}
