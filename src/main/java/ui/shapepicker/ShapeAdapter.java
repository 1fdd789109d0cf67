/*
 * Feeds a RecyclerView in one of three modes fixed at construction: shape options drawn in
 * ShapeView rows, integer colors drawn as oval swatches, or ToolOption buttons with tinted top
 * icons. The mode field, not the per-item view type, picks both the holder that onCreateViewHolder
 * builds and the cast that onBindViewHolder applies. Every element of items must therefore match
 * its mode's type, or binding throws ClassCastException. Callers fill the public items list, and
 * it is read by position on each bind.
 */
package ui.shapepicker;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.editor.SwipeViewHolder;
import shapes.ShapeSchema;
import tooloptions.ToolOption;
import tooloptions.ToolType;
import toolbar.ToolViewHolder;

import mobi.cylerix.photoweather.R;
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.ShapeView;

public final class ShapeAdapter extends RecyclerView.Adapter {
    /**
     * 0 means shapes, 1 means colors, and 2 or any other value means tool options; the same value
     * drives both holder creation and binding.
     */
    public final int viewType;

    public ArrayList items;

    /**
     * Mode 0 and unknown values start with an empty list for the caller to fill, while mode 1
     * leaves items unassigned, so it stays null until a caller sets it.
     */
    public ShapeAdapter(int viewType) {
        this.viewType = viewType;
        switch (viewType) {
            case 0:
            default:
                items = new ArrayList();
                return;
            case 1:
                return;
        }
    }

    /**
     * Uses mode 2 and stores the given list object without copying it, so later changes the caller
     * makes to that list are what the adapter reads.
     */
    public ShapeAdapter(ArrayList items) {
        this.viewType = 2;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // Mode 1 matches no case here and falls to default, so every mode reports items.size().
        switch (viewType) {
            case 0:
            default:
                return items.size();
            case 2:
                return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewType) {
            case 0:
                ShapeViewHolder holder = (ShapeViewHolder) viewHolder;
                ShapeOption item = (ShapeOption) items.get(position);
                // The holder records the option now at this position, replacing whatever option a
                // reused view showed before.
                holder.item = item;

                ShapeSchema shape = item.shape;
                ShapeView shapeView = holder.shapeView;
                shapeView.setSchema(shape);
                shapeView.updatePaint();

                TextView labelView = holder.labelView;
                labelView.setText(item.label);
                break;
            case 1:
                SwipeViewHolder colorHolder = (SwipeViewHolder) viewHolder;
                // The color is stored on the holder as well as painted. A new oval ShapeDrawable
                // is built on every bind, so no two swatches share one drawable.
                int swatchColor = colorHolder.color = (Integer) items.get(position);
                ShapeDrawable swatch = new ShapeDrawable();
                swatch.setShape(new OvalShape());
                swatch.getPaint().setColor(swatchColor);
                colorHolder.swatchView.setBackground(swatch);
                break;
            default:
                ToolViewHolder holder2 = (ToolViewHolder) viewHolder;
                ToolOption item2 = (ToolOption) items.get(position);
                holder2.item = item2;
                int icon = item2.iconResId;
                TextView button = holder2.textView;

                Drawable buttonIcon = q2.a_2.getDrawable(button.getContext(), item2.iconResId);
                ToolType buttonType = item2.type;
                // When getDrawable finds nothing, tinting is skipped and a null top drawable is
                // set, which leaves the button without an icon.
                if (buttonIcon != null) {
                    // Types with ordinal 0 or 17 get their own tint through SRC_IN, which keeps
                    // the icon's alpha and replaces its color. Every other type has its color
                    // filter cleared.
                    int ordinal = buttonType.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 17) {
                            buttonIcon.clearColorFilter();
                        } else {
                            int color2 = q2.a_2.getColor(button.getContext(), 2131100011);
                            buttonIcon.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        int color = q2.a_2.getColor(button.getContext(), 2131100830);
                        buttonIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                }

                // The icon goes in the top slot at its intrinsic size, above the type's label
                // text.
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, buttonIcon, null, null);
                button.setText(buttonType.label);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup hostView, int viewType) {
        // The viewType parameter is ignored, so this.viewType alone decides the layout and holder
        // for every row.
        switch (this.viewType) {
            case 0: {
                View itemView = com.google.android.gms.measurement.internal.a_2.e(hostView, R.layout.item_shape, hostView, false);
                return new ShapeViewHolder(this, itemView);
            }
            case 1: {
                View itemView = com.google.android.gms.measurement.internal.a_2.e(hostView, R.layout.item_action, hostView, false);
                return new SwipeViewHolder(this, itemView);
            }
            default: {
                View itemView2 = com.google.android.gms.measurement.internal.a_2.e(hostView, R.layout.item_tool, hostView, false);
                return new ToolViewHolder(this, itemView2);
            }
        }
    }
}
