/*
 * FirebaseUI's FirebaseRecyclerAdapter supplies the Post models from the query in the options and
 * passes each one to onBindViewHolder; this class creates a single holder type and fills it. The
 * click listener is attached once per holder, at creation, and reads the position only when
 * tapped.
 */
package mobi.cylerix.photoplace.features.whatsnews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions

import java.text.DateFormat

import mobi.cylerix.photoplace.R

/**
 * Lists the what's new posts: image, date, title and message; a tap reports the adapter position.
 */
class WhatsNewAdapter(
    options: FirebaseRecyclerOptions<Post>,
    private val listener: OnItemClickListener
) : FirebaseRecyclerAdapter<Post, RecyclerView.ViewHolder>(options) {

    companion object {
        /**
         * Lives in the companion, so one setDebug call switches tracing on or off for every
         * instance.
         */
        private var debug = false

        fun setDebug(debug: Boolean) {
            this.debug = debug
        }
    }

    class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image_view)
        val date: TextView = itemView.findViewById(R.id.date)
        val title: TextView = itemView.findViewById(R.id.title)
        val message: TextView = itemView.findViewById(R.id.message)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = PostViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_whats_new_post, parent, false))
        holder.itemView.setOnClickListener {
            // adapterPosition is NO_POSITION while the holder's item is being removed or the data
            // is changing, and such taps are dropped.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.adapterPosition)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, model: Post) {
        if (debug) {
            println("WhatsNewAdapter.onBindViewHolder $position ${model.title}")
        }
        holder as PostViewHolder
        // java.text.DateFormat formats a Number as milliseconds, so the timestamp goes in directly
        // and appears as a long date in the default locale.
        holder.date.text = DateFormat.getDateInstance(DateFormat.LONG).format(model.timestamp)
        holder.title.text = model.title
        holder.message.text = model.message
        // A post without an image shows text only.
        if (model.imageUrl.isNotBlank()) {
            // Visibility is set on both branches because a recycled holder may still be hidden
            // from an earlier post.
            holder.imageView.visibility = View.VISIBLE
            Glide.with(holder.imageView).load(model.imageUrl).into(holder.imageView)
        } else {
            holder.imageView.visibility = View.GONE
        }
    }
}
