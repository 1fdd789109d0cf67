/*
 * Holds a fixed list of editor tools, each a tool type paired with an icon, together with their
 * selection flags, and offers a lazily created shared instance. Callers select or deselect tools
 * by type, then call notifyObservers, which calls observers only when the changed flag is set. The
 * public constructor can also build separate instances, each with its own list and flags.
 */
package mobi.cylerix.photoplace.storage;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.presentation.model.Tool;
import mobi.cylerix.photoplace.presentation.model.ToolType;
import mobi.cylerix.photoplace.util.Observable;

public class ToolsAdapterData extends Observable<ToolsAdapterData.Observer, Void> {

    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static ToolsAdapterData instance;

    public interface Observer {
        void update();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ToolsAdapterData getInstance() {
        if (instance == null) {
            instance = new ToolsAdapterData();
        }
        return instance;
    }

    private final List<Tool> toolList = new ArrayList<>();

    /**
     * The order here is the order getToolList exposes; each type is added once, so a lookup by
     * type finds exactly this entry.
     */
    public ToolsAdapterData() {
        toolList.add(new Tool(ToolType.RESET, R.drawable.ic_close_black_24dp));
        toolList.add(new Tool(ToolType.TEXT, R.drawable.ic_text_fields_black_24dp));
        toolList.add(new Tool(ToolType.CROP, R.drawable.ic_crop_black_24dp));
        toolList.add(new Tool(ToolType.RATIO, R.drawable.ic_aspect_ratio_black_24dp));
        toolList.add(new Tool(ToolType.BACKGROUND, R.drawable.ic_gradient_black_24dp));
        toolList.add(new Tool(ToolType.COLOR, R.drawable.ic_palette_black_24dp));
        toolList.add(new Tool(ToolType.OPACITY, R.drawable.ic_opacity_black_24dp));
        toolList.add(new Tool(ToolType.FILTER, R.drawable.ic_photo_filter_black_24dp));
        toolList.add(new Tool(ToolType.PERSPECTIVE, R.drawable.ic_perspective_black_24dp));
    }

    @Override
    public void notifyObservers(Void t) {
        Object[] local;
        // The observers are copied and the changed flag is cleared under the lock, then notified
        // outside it, so update runs without this object's lock held.
        synchronized (this) {
            // With no pending change nothing is copied and no observer is called, so repeated
            // calls without a new change are no-ops.
            if (!changed)
                return;
            local = obs.toArray();
            clearChanged();
        }
        // Walks the copied array from its last element to its first.
        for (int i = local.length - 1; i >= 0; i--)
            ((Observer) local[i]).update();
    }

    /**
     * Returns the live list itself, so changes made through it affect every holder of this
     * instance.
     */
    public List<Tool> getToolList() {
        return toolList;
    }

    public Tool getToolByToolType(ToolType toolType) {
        for (Tool model : toolList) {
            if (model.getType() == toolType) {
                return model;
            }
        }

        // Reached only for a type missing from the list; selectToolByToolType and
        // deselectToolByToolType pass this exception on to their callers.
        throw new IllegalArgumentException("ToolsModel doesn't contains tool by toolType " + toolType);
    }

    /**
     * Changes flags only; observers hear nothing until notifyObservers runs with the changed flag
     * set.
     */
    public void deselectAll() {
        for (Tool model : toolList) {
            model.setSelected(false);
        }
    }

    public void deselectToolByToolType(ToolType toolType) {
        getToolByToolType(toolType).setSelected(false);
    }

    public void selectToolByToolType(ToolType toolType) {
        getToolByToolType(toolType).setSelected(true);
    }
}
