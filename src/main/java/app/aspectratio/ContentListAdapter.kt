/*
 * Serves four unrelated lists from one RecyclerView adapter, picked by `type`, which each public
 * constructor fixes: 0 is aspect-ratio items, 1 is filter previews of one image URL, 2 is geocoded
 * addresses and 3 is social category posts. getItemCount, onCreateViewHolder, onBindViewHolder and
 * onViewRecycled all branch on `type` and cast `dataList` and `extra` to what that constructor
 * stored. A new branch must therefore agree on those casts in every method, or a
 * ClassCastException follows. Only types 1 and 3 load images, and only they do extra work when a
 * view is recycled.
 */
package app.aspectratio

import android.location.Address
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.effects.ImageHolder
import app.host.HostActivity
import app.image.ImageOptions
import app.image.cache.CacheStrategy
import app.image.transform.ImageTransformation
import app.moderation.SocialActionHandler
import app.social.explore.ImagePostViewHolder
import app.social.explore.TwoTextViewHolder
import app.store.FilterCatalog
import app.store.SettingsStore
import app.tasks.UserClickListener
import app.util.LocaleUtils
import app.weather.TemperatureFormatter
import app.whitelist.DebouncedClickListener
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.CategoryPost
import java.util.Locale

/**
 * The primary constructor is private, so `type` is always 0 to 3, and the `else` branches below
 * handle type 3.
 */
class ContentListAdapter private constructor(
    val type: Int,
    val dataList: Any?,
    var extra: Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type 0 starts with an empty list; `extra` maps ratio strings to display names, and a ratio
     * missing from the map is shown as its raw string.
     */
    constructor() : this(0, java.util.ArrayList<AspectRatioItem?>(), java.util.HashMap<String?, String?>().also { map ->
        map["9:16"] = "Story"
        map["3:4"] = "Portrait"
        map["1:1"] = "Square"
        map["4:3"] = "Landscape"
        map["16:9"] = "Cinema"
    })


    /**
     * Type 1 stores a single URL as `dataList` that every row loads; the catalog in `extra`
     * supplies both the row count and each row's filters.
     */
    constructor (listUrl: String?, repo: FilterCatalog) : this(1, listUrl, repo)

    /**
     * Type 2 leaves `extra` null, which branch 2 never reads.
     */
    constructor(addressList: ArrayList<Address>) :  this(2, addressList, null)

    /**
     * Type 3 keeps a TemperatureFormatter built from the activity and settings in `extra`.
     */
    constructor(
        context: HostActivity,
        items: List<CategoryPost>,
        settings: SettingsStore
    ) : this(3, items, TemperatureFormatter(context, settings))

    /**
     * Type 1 counts catalog filters rather than `dataList`, because its `dataList` is one string.
     */
    override fun getItemCount(): Int {
        return when (type) {
            0 -> (dataList as ArrayList<*>).size
            1 -> (extra as FilterCatalog).filters.size
            2 -> (dataList as ArrayList<*>).size
            else -> (dataList as List<*>).size
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        when (type) {
            0 -> {
                val holder = viewHolder as AspectRatioViewHolder
                val item = (dataList as ArrayList<*>)[index] as AspectRatioItem
                holder.item = item

                val viewToRotate = holder.icon

                // Rotation and icon are set on every bind, because a recycled holder still carries
                // the previous item's values.
                viewToRotate.setRotation(item.rotation.toFloat())
                viewToRotate.setImageResource(item.iconResId)

                val text = item.aspectRatio.dimensionRatio
                // For example, "16:9" shows as "Cinema", while a ratio not in the map, such as
                // "2:3", shows as "2:3".
                val textToShow = if ((extra as HashMap<String?, String?>).containsKey(text)) {
                    (extra as HashMap<String?, String?>).get(text)
                } else {
                    text
                }

                holder.titleView.setText(textToShow)
            }
            1 -> {
                val imageViewHolder = viewHolder as ImageHolder
                val imglyGlide = com.bumptech.glide.b.g(imageViewHolder.imageView)
                    .e()
                    .P(dataList as String?)
                    .q(R.drawable.image_placeholder_100dp)
                    .p(256, 256)
                    .z(true)
                    .f(CacheStrategy.NONE)

                // The filter array at this row's index is spread as varargs, then an
                // ImageTransformation is added, so rows differ only by filter.
                imglyGlide.E(*(extra as FilterCatalog).filters[index], ImageTransformation()).N(imageViewHolder.imageView)
            }
            2 -> {
                val twoTextViewHolder = viewHolder as TwoTextViewHolder
                val address = (dataList as ArrayList<*>)[index] as Address


                val titleBuilder = StringBuilder()
                // Check that featureName is not null or blank and is not the same as the locality
                if (!address.featureName.isNullOrBlank() && address.featureName != address.locality) {
                    titleBuilder.append(address.featureName)
                    titleBuilder.append(", ")
                }
                titleBuilder.append(address.locality)
                twoTextViewHolder.titleView.setText(titleBuilder.toString())


                // The builder is reused for the subtitle: country name, a space, then the flag
                // derived from the country code.
                titleBuilder.clear()
                titleBuilder.append(address.countryName)
                    .append(" ")
                titleBuilder.append(LocaleUtils.countryFlag(address.countryCode))
                twoTextViewHolder.subtitleView.setText(titleBuilder.toString())

                // Set the click listener
                twoTextViewHolder.itemView.setOnClickListener(UserClickListener(21, this, address))
            }
            else -> {
                val holder = viewHolder as ImagePostViewHolder
                val post = (dataList as List<*>)[index] as CategoryPost



                // The width is scaled so the view keeps its layout height at the post's "W:H"
                // ratio; with height 300 and "3:4", scale is 75 and width is 225. Both parts must
                // parse as floats.
                post.imageDimensionRatio?.let { ratioString ->
                    val parts = ratioString.split(':')
                    // With fewer than two parts, the layout params are left as they are.
                    if (parts.size >= 2) {
                        val params = holder.imageView.layoutParams
                        val scale = params.height / parts[1].toFloat()
                        params.width = (scale * parts[0].toFloat()).toInt()
                        holder.imageView.layoutParams = params
                    }
                }

                val w = com.bumptech.glide.b.f(holder.imageView.context.applicationContext)
                    .q(post.imageUrl).S().q(R.color.light_black)
                    .T(ImageOptions.create())
                w.N(holder.imageView)

                // The tap is wrapped in a DebouncedClickListener around a SocialActionHandler with
                // code 26, the holder and the post.
                holder.imageView.setOnClickListener(DebouncedClickListener(SocialActionHandler(
                    26,
                    holder,
                    post
                )))


                // For example, locality "Oslo" and country "Norway" give "Oslo, Norway".
                val location = StringBuilder()
                post.engLocality?.let { location.append(it).append(", ") }
                post.engCountry?.let { location.append(it) }
                holder.titleView.text = location.toString()


                // The value goes through toInt() before formatting, so no decimals are shown; null
                // gives an empty string, so a recycled row shows no stale temperature.
                val temperature = post.displayTemperature?.let {
                    String.format(Locale.getDefault(), "%.0f°C", it.toInt().toDouble())
                } ?: ""
                holder.subtitleView.text = temperature
            }
        }
    }

    /**
     * The view type `i` is ignored; the layout is chosen only by the adapter's `type`.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> AspectRatioViewHolder(this, com.google.android.gms.measurement.internal.a_2.e(viewGroup, R.layout.ratio_item, viewGroup, false))
            1 -> ImageHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.effect_item, viewGroup, false))
            2 -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item, viewGroup, false)
                view!!
                TwoTextViewHolder(view)
            }
            else -> {

                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_image_post, viewGroup, false)
                view!!
                ImagePostViewHolder(view)
            }
        }
    }

    /**
     * Each image type's recycle call starts from the same entry it used when binding: the image
     * view for type 1 and the application context for type 3.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        when (type) {
            1 -> {
                val imageViewHolder = viewHolder as ImageHolder
                com.bumptech.glide.b.g(imageViewHolder.imageView).l(imageViewHolder.imageView)
                super.onViewRecycled(imageViewHolder)
            }
            3 -> {
                val holder = viewHolder as ImagePostViewHolder
                super.onViewRecycled(holder)

                com.bumptech.glide.b.f(holder.imageView.context.applicationContext).l(holder.imageView)
            }
            else -> super.onViewRecycled(viewHolder)
        }
    }
}
