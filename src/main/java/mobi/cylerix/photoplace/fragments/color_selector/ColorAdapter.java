/*
 * Backs a horizontal palette of round color swatches. Colors are appended through addColor and
 * addColors, or replaced through setColorList, and each of these refreshes the whole list. When
 * the inverted flag is set, onBindViewHolder draws Colors.getInverted of each stored value
 * instead. Each holder remembers the color it shows, and a tap posts an OnItemClickEvent with that
 * color to the default EventBus.
 */
package mobi.cylerix.photoplace.fragments.color_selector;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.util.Colors;

import org.greenrobot.eventbus.EventBus;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private List<Integer> colorList = new ArrayList<>();
    private boolean isInverted;

    public ColorAdapter() {

    }

    /**
     * Keeps the caller's list itself, so later add calls change that same list.
     */
    public ColorAdapter(List<Integer> colorList) {
        this.colorList = colorList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.holder__color_palette, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Inversion is applied at bind time, not on storage, so toggling the flag changes what
        // rows show without touching colorList.
        final int color = (isInverted) ? Colors.getInverted(colorList.get(position)) : colorList.get(position);

        // Stores the displayed value, so a click on an inverted palette reports the inverted
        // color.
        holder.color = color;

        // A new oval drawable per bind keeps recycled rows from sharing one Paint.
        ShapeDrawable oval = new ShapeDrawable();
        oval.setShape(new OvalShape());
        Paint paint = oval.getPaint();
        paint.setColor(color);
        holder.colorPreview.setBackground(oval);
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    public void addColor(int color) {
        colorList.add(color);
        notifyDataSetChanged();
    }

    public void addColors(int[] colorList) {
        // A null array is ignored and then no refresh happens.
        if(colorList != null) {
            for(int color : colorList) {
                this.colorList.add(color);
            }

            notifyDataSetChanged();
        }
    }

    public void addColors(Collection<Integer> colorCollection) {
        if(colorCollection != null) {
            colorList.addAll(colorCollection);
            notifyDataSetChanged();
        }
    }

    public void setColorList(List<Integer> colorList) {
        if(colorList != null) {
            // A non-null list is adopted by reference; null instead clears the current contents,
            // leaving an empty palette.
            this.colorList = colorList;
        }
        else {
            this.colorList.clear();
        }

        notifyDataSetChanged();
    }

    public void setInverted(boolean inverted) {
        // Does not notify; rows already bound keep their colors until they are bound again.
        isInverted = inverted;
    }

    public class OnItemClickEvent {

        private final int color;

        public OnItemClickEvent(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View colorPreview;

        private int color;

        public ViewHolder(View view) {
            super(view);
            colorPreview = view.findViewById(R.id.holder_color_palette_view);
            view.setOnClickListener(itemClickListener);
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new OnItemClickEvent(color));
            }
        };
    }

}
