/*
 * Holds one list row's icon and title views, found by id in the row view, together with the owning
 * adapter. The constructor makes the whole row clickable through a ClickDispatcher. item starts
 * null and is not set here.
 */
package app.aspectratio;

import app.click.ClickDispatcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AspectRatioViewHolder extends RecyclerView.ViewHolder {

    public final ContentListAdapter adapter;
    public final ImageView icon;
    public AspectRatioItem item;
    public final TextView titleView;

    public AspectRatioViewHolder(ContentListAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        view.setOnClickListener(new ClickDispatcher(this, 4));
        this.icon = view.findViewById(2131362610);
        this.titleView = view.findViewById(2131363214);
    }

}
