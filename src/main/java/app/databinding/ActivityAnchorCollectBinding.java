/*
 * View binding for the featured-host collection screen: close button and title, the pull-to-
 * refresh host list and the empty-state container.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Holds direct references to the views of the inflated collection layout. Instances come only from
 * bind, which checks that all five required children exist before calling the private constructor,
 * so a built binding never holds a null view.
 */
public final class ActivityAnchorCollectBinding implements ViewBinding {
  /**
   * The root returned by getRoot. It is typed as LinearLayout because bind casts the inflated root
   * to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  private ActivityAnchorCollectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull FrameLayout emptyContainer,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.emptyContainer = emptyContainer;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnchorCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root gets no parent layout params and is left detached
    // for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnchorCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, whatever the flag says, and attaches by hand
    // below. This way bind receives the layout's own root rather than the parent, and a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.tanz_layout_activity_anchor_collect, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnchorCollectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the first one in this order
      // is reported. A view of the wrong class throws ClassCastException instead of being reported
      // as missing.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityAnchorCollectBinding((LinearLayout) rootView, closeButton, emptyContainer,
          recyclerView, refreshLayout, titleText);
    }
    // This line is reached only through a break, so id still holds the failed lookup's id. For
    // example, if close_button is found but empty_container is absent, the message carries
    // empty_container's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
