/*
 * View binding for one tab title of the region indicator: the title text above a small indicator
 * bar.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * Pairs one indicator tab's root with its title text and indicator bar, both required.
 */
public final class IndicatorGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under indicator_view, unlike titleView,
   * which must be a TextView.
   */
  @NonNull
  public final View indicatorView;

  @NonNull
  public final TextView titleView;

  private IndicatorGroupBinding(@NonNull LinearLayout rootView, @NonNull View indicatorView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.indicatorView = indicatorView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the call returns the layout root for bind. Attaching follows
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.tanz_layout_view_indicator_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.indicator_view;
      // Nothing is cast to a narrower type here, so only the absence of the id can make this
      // lookup fail.
      View indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; otherwise ClassCastException is thrown.
      return new IndicatorGroupBinding((LinearLayout) rootView, indicatorView, titleView);
    }
    // If title_view alone is missing, id holds title_view here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
