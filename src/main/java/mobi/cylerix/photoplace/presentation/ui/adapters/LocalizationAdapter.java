/*
 * Shows an array of IPlace entries in a RecyclerView, one row per place with its name and type,
 * and posts an OnItemClickEvent on the default EventBus when a row is tapped. The array starts
 * empty and is replaced as a whole through setData. setData does not notify the RecyclerView, so a
 * notify call is needed after it for the list to redraw. Each ViewHolder keeps the place it was
 * last bound to, and its click listener reads that field at tap time.
 */
package mobi.cylerix.photoplace.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.photoplace.R;

import org.greenrobot.eventbus.EventBus;

public class LocalizationAdapter extends RecyclerView.Adapter<LocalizationAdapter.ViewHolder> {

    /**
     * Starts as an empty array so getItemCount returns 0 before setData is called, instead of
     * failing on null.
     */
    private IPlace[] data = new IPlace[]{};

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_localization, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position comes from getItemCount, so it stays within data.length for the array currently
        // held.
        IPlace place = data[position];
        // Stored on the holder so the click listener posts the place shown in this row, even after
        // the holder is reused for another position.
        holder.place = place;
        // Null and empty names both fall back to the literal "unknown"; the type below follows the
        // same rule.
        if (place.getName() != null && !place.getName().isEmpty()) {
            holder.placeName.setText(place.getName());
        } else {
            holder.placeName.setText("unknown");
        }
        if (place.getType() != null && !place.getType().isEmpty()) {
            holder.placeCategoryName.setText(place.getType());
        } else {
            holder.placeCategoryName.setText("unknown");
        }
    }

    @Override
    public int getItemCount() {
        return data.length;
    }


    /**
     * Payload posted on EventBus for a tapped row; subscribers read the place with getPlace.
     */
    public static class OnItemClickEvent {
        private final IPlace place;

        public OnItemClickEvent(IPlace place) {
            this.place = place;
        }

        public IPlace getPlace() {
            return place;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView placeName;
        public TextView placeCategoryName;
        public IPlace place;

        /**
         * Reads the holder's place field when tapped, not when created, so it reflects the latest
         * bind.
         */
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnItemClickEvent(place));
            }
        };

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            placeName = itemView.findViewById(R.id.placeName);
            placeCategoryName = itemView.findViewById(R.id.placeCategoryName);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    public IPlace[] getData() {
        return data;
    }

    /**
     * Replaces the array reference only; a null array would make getItemCount fail.
     */
    public void setData(IPlace[] data) {
        this.data = data;
    }
}
