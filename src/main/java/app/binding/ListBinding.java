/*
 * Holds the views of the list layout, found by id. inflate inflates the layout without attaching
 * it, adds the root to the parent only when asked, and hands the root to bind. bind looks up each
 * required view in turn. It fails with the resource name of the first view that is missing, and
 * casts the root to LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import app.R;

/**
 * The view binding of layout list.xml (the onboarding dialog), as view binding generates it.
 */
public final class ListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final CirclePageIndicator indicator;

  @NonNull
  public final ViewPager pager;

  private ListBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull CirclePageIndicator indicator, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.indicator = indicator;
    this.pager = pager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than the parent, which bind
    // needs. The root is then added by hand.
    View root = inflater.inflate(R.layout.list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the error below, with id still holding the id whose lookup
    // failed.
    missingId: {
      id = R.id.close_button;
      Button closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.indicator;
      CirclePageIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }
      id = R.id.pager;
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ListBinding((LinearLayout) rootView, closeButton, indicator, pager);
    }
    // The error names the view by its resource name, such as "app:id/pager", rather than its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
