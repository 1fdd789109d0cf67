/*
 * Holds the ShapeView and label views of one shape row and attaches a ClickDispatcher with code 5
 * to the whole row view.
 */
package ui.shapepicker;

import listeners.ClickDispatcher;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.cylerix.photoweather.R;
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.ShapeView;

public final class ShapeViewHolder extends RecyclerView.ViewHolder {

    public final ShapeAdapter adapter;
    public final ShapeView shapeView;
    public final TextView labelView;
    /**
     * Null until the first bind, after which ShapeAdapter.onBindViewHolder sets it to the option
     * currently shown in this row.
     */
    public ShapeOption item;

    public ShapeViewHolder(ShapeAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        itemView.setOnClickListener(new ClickDispatcher(this, 5));
        shapeView = itemView.findViewById(R.id.shapeItemShapeView);
        labelView = itemView.findViewById(R.id.shapeItemLabelView);
    }

}
