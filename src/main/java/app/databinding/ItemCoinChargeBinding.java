/*
 * View binding for one coin package row: the tips badge, the package name and its price.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * Holds one coin package row's root and its four required children. Unlike several sibling
 * bindings it has no single-argument inflate, so callers always give a parent and an attach flag.
 */
public final class ItemCoinChargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout tipsLayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTips;

  private ItemCoinChargeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout tipsLayout,
      @NonNull TextView tvName, @NonNull TextView tvPrice, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.tipsLayout = tipsLayout;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoinChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching returns the row's own root. Attaching is left to the
    // flag, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_coin_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoinChargeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // tips_layout is checked first, then tv_name, tv_price and tv_tips. The first absent one
      // stops the chain and is reported.
      id = R.id.tips_layout;
      FrameLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      // If the view under tv_tips is not a TextView, this assignment throws ClassCastException.
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemCoinChargeBinding((LinearLayout) rootView, tipsLayout, tvName, tvPrice,
          tvTips);
    }
    // id holds the failed lookup; if only tv_tips is absent, the message ends in the form
    // package:id/tv_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
