/*
 * View binding for the visitors screen: back button, the count of users who liked you, a pull-to-
 * refresh grid of visitors with its empty-state container and the unlock button shown to non-VIP
 * users.
 */
package databinding;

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
 * Gives typed access to the visitors layout: back arrow, likes count, refreshable list,
 * empty-state holder and unlock button. It is built only through bind.
 */
public final class ActivityUserVisitorsBinding implements ViewBinding {
  /**
   * Top-level LinearLayout of the layout. bind casts the inflated root to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind checks only that this id is present in the tree, not whether the view is visible. A
   * hidden unlock button still satisfies the lookup.
   */
  @NonNull
  public final TextView btnUnlock;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvLikesCount;

  private ActivityUserVisitorsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUnlock,
      @NonNull FrameLayout emptyContainer, @NonNull ImageView ivBack,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvLikesCount) {
    this.rootView = rootView;
    this.btnUnlock = btnUnlock;
    this.emptyContainer = emptyContainer;
    this.ivBack = ivBack;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvLikesCount = tvLikesCount;
  }

  /**
   * Returns the stored root unchanged on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent and without attaching.
   */
  @NonNull
  public static ActivityUserVisitorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so it returns the layout's own root rather than the
   * parent, and that root is what bind needs. Attaching is then done with addView.
   */
  @NonNull
  public static ActivityUserVisitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_activity_user_visitors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks six ids in the order unlock, empty, back, list, refresh, count. It returns a binding
   * only when every lookup succeeds.
   */
  @NonNull
  public static ActivityUserVisitorsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The id assignment comes before the lookup, so the shared variable always names the current
      // attempt.
      id = R.id.btn_unlock;
      TextView btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The lookup searches the whole subtree below the root, so the list may sit inside
      // refresh_layout rather than directly under the root.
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

      id = R.id.tv_likes_count;
      TextView tvLikesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikesCount == null) {
        break missingId;
      }

      // The root is cast only here. A root that is not a LinearLayout throws a ClassCastException
      // after all children were found.
      return new ActivityUserVisitorsBinding((LinearLayout) rootView, btnUnlock, emptyContainer,
          ivBack, recyclerView, refreshLayout, tvLikesCount);
    }
    // Reached only through a break. For example, a layout lacking tv_likes_count throws with a
    // message ending in ":id/tv_likes_count".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
