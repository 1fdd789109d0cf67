/*
 * Bottom panel listing editor tools in a vertical grid sized to the screen width. The grid is
 * built in onViewCreated and filled in onActivityCreated from ToolsAdapterData, and the adapter
 * observes that data only between onStart and onStop. A back press pops this panel through the
 * back-stack manager.
 */
package mobi.cylerix.photoplace.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backstackpressedmanager.api.AbstractFragment;
import com.example.backstackpressedmanager.api.OnBackPressedListener;

import mobi.cylerix.commonandroid.util.ScreenUtils;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.presentation.ui.adapters.ToolsAdapter;
import mobi.cylerix.photoplace.storage.ToolsAdapterData;

public class EditorBottomPanelToolsFragment extends AbstractFragment {

    private RecyclerView recyclerView;
    private ToolsAdapter adapter;
    private ToolsAdapterData adapterData;

    public EditorBottomPanelToolsFragment() {
        // Reads the tool data from ToolsAdapterData.getInstance(), fetched once per fragment.
        adapterData = ToolsAdapterData.getInstance();
    }

    public static EditorBottomPanelToolsFragment newInstance() {
        Bundle args = new Bundle();
        EditorBottomPanelToolsFragment fragment = new EditorBottomPanelToolsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The key popBackStack must match the runnable registered in onActivityCreated.
        getBackStackPressedManager().addToBackStack(-1, getTag(), "popBackStack");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor__bottom_panel_tools, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int deviceScreenNonStatusBarWidth = ScreenUtils.getWidthPixels(requireContext());
        float itemWidth = dpToPx(requireContext(), 80);

        // Columns are as many 80 dp cells as fit, truncated: a 1080 px wide screen at density
        // 2.625 gives 80 dp = 210 px and 1080 / 210 = 5.14, so 5 columns.
        int numberOfColumns = (int) (deviceScreenNonStatusBarWidth / itemWidth);

        // The recycler id comes from the mobi.cylerix.appdal resources, not this app's R.
        recyclerView = view.findViewById(mobi.cylerix.appdal.R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), numberOfColumns, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, after onViewCreated has set up recyclerView and before onStart registers
        // it as an observer.
        adapter = new ToolsAdapter(adapterData.getToolList());
        recyclerView.setAdapter(adapter);

        putRunnable("popBackStack", new OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                getParentFragmentManager().popBackStack();
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter receives tool data updates only while the fragment is started.
        adapterData.addObserver(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        adapterData.deleteObserver(adapter);
    }

    /**
     * applyDimension multiplies dp by the display density, e.g. 80 dp at density 2.625 is 210 px.
     */
    private float dpToPx(Context context, int valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

}
