/*
 * View binding for the transactions screen: a title bar with back button and month selector above
 * a pull-to-refresh list of account bills and its empty-state container.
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
 * Holds the child views of the transactions layout so callers read typed fields instead of
 * repeating findViewById. Instances come only from bind, either directly or through inflate.
 */
public final class ActivityTransactionsBinding implements ViewBinding {
  /**
   * The layout's top-level LinearLayout. bind casts the root to this type, so any other root type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llSelectMonth;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvMonth;

  private ActivityTransactionsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout emptyContainer, @NonNull ImageView ivBack,
      @NonNull LinearLayout llSelectMonth, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView tvMonth) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.ivBack = ivBack;
    this.llSelectMonth = llSelectMonth;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvMonth = tvMonth;
  }

  /**
   * Returns the same root passed to the constructor. This is the view to place on screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has nothing to build layout params from, so the root's layout_
   * attributes from the XML are dropped.
   */
  @NonNull
  public static ActivityTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the parent only supplies layout params. The root is added
   * by hand when asked, which means attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_activity_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if any required child is missing, so inflate never returns a half-filled
    // binding.
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and builds the binding only if all six are
   * found. Otherwise it throws a NullPointerException naming the first id that was missing.
   */
  @NonNull
  public static ActivityTransactionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // id is set before every lookup so that after a break it still holds the id that failed. For
      // example, if both iv_back and tv_month are absent, the block stops at iv_back and reports
      // that name.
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

      id = R.id.ll_select_month;
      LinearLayout llSelectMonth = ViewBindings.findChildViewById(rootView, id);
      if (llSelectMonth == null) {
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

      id = R.id.tv_month;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      // The cast is reached only after every child is found, so a missing child is reported before
      // a wrong root type.
      return new ActivityTransactionsBinding((LinearLayout) rootView, emptyContainer, ivBack,
          llSelectMonth, recyclerView, refreshLayout, tvMonth);
    }
    // getResourceName gives the "package:type/entry" form, so the message ends in text such as
    // ":id/empty_container" rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
