/*
 * Shows a list of Tool entries as RecyclerView cells, each a TextView with the tool's icon tinted
 * white above its label. A tap on a cell posts an OnItemClickEvent on the default EventBus. As a
 * ToolsAdapterData.Observer, the adapter redraws every cell whenever update is called. The tool
 * list is held by reference, so the caller changes it and then triggers update.
 */
package mobi.cylerix.photoplace.presentation.ui.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.presentation.model.Tool;
import mobi.cylerix.photoplace.storage.ToolsAdapterData;

import org.greenrobot.eventbus.EventBus;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ViewHolder> implements ToolsAdapterData.Observer {

    private final List<Tool> toolList;

    public ToolsAdapter(List<Tool> toolList) {
        this.toolList = toolList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder__tool, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Tool tool = toolList.get(position);
        // Kept on the holder so the click event carries the tool in this cell after recycling.
        holder.tool = tool;
        Drawable drawable = ContextCompat.getDrawable(holder.textView.getContext(), tool.getImageResId());
        // Every icon is tinted white whatever its own colors.
        DrawableCompat.setTint(drawable, Color.WHITE);
        // Passing the drawable as the top argument places the icon above the text, sized at its
        // intrinsic bounds.
        holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, drawable, null, null
        );
        holder.textView.setText(tool.getType().getId());
    }

    @Override
    public int getItemCount() {
        return toolList.size();
    }

    public class OnItemClickEvent {
        private final Tool tool;

        public OnItemClickEvent(Tool tool) {
            this.tool = tool;
        }

        public Tool getTool() {
            return tool;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        private Tool tool;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            itemView.setOnClickListener(itemClickListener);
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor registers it.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnItemClickEvent(tool));
            }
        };
    }

    @Override
    public void update() {
        this.notifyDataSetChanged();
    }
}
