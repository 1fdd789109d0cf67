/*
 * Recycler view holder that ties an item view to the ShapeAdapter that created it and registers
 * one click dispatcher on the whole item.
 */
package app.editor;

import dispatch.ClickDispatcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.shapepicker.ShapeAdapter;

public final class SwipeViewHolder extends RecyclerView.ViewHolder {

    public final ShapeAdapter callback;
    public final View actionView;
    public int state;

    public SwipeViewHolder(ShapeAdapter shapeAdapter, View itemView) {
        super(itemView);
        this.callback = shapeAdapter;
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 6);
        // Looked up by resource id, so actionView is null if the item layout lacks that view.
        View findViewById = itemView.findViewById(2131362576);
        this.actionView = findViewById;
        itemView.setOnClickListener(clickDispatcher);
    }
}
