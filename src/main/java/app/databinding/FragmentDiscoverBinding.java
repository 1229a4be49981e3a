/*
 * View binding for one region page of the discover tab: the VIP tips bar, the host grid and the
 * empty-state container.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * Bundles the discover page's root with four required children. All four fields are final and
 * non-null because bind builds the object only after every lookup succeeded.
 */
public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvVipTips;

  @NonNull
  public final LinearLayout vipTipsLayout;

  private FragmentDiscoverBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout emptyContainer, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvVipTips, @NonNull LinearLayout vipTipsLayout) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.recyclerView = recyclerView;
    this.tvVipTips = tvVipTips;
    this.vipTipsLayout = vipTipsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and a false flag return a root with no parent, which the caller must place
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the given parent without attaching returns the layout root, which bind
    // needs. The root is then added only when asked, and a null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.tanz_layout_fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups go in alphabetical order of id name, and that order decides which id is reported.
      // If recycler_view and vip_tips_layout are both absent, the chain stops at recycler_view and
      // never checks the others.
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

      id = R.id.tv_vip_tips;
      TextView tvVipTips = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTips == null) {
        break missingId;
      }

      id = R.id.vip_tips_layout;
      LinearLayout vipTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipTipsLayout == null) {
        break missingId;
      }

      // Requires the inflated root to be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentDiscoverBinding((LinearLayout) rootView, emptyContainer, recyclerView,
          tvVipTips, vipTipsLayout);
    }
    // id still holds the lookup that failed, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
