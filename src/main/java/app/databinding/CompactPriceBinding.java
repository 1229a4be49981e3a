/*
 * View binding for one compact coin price row: the selectable item layout with the tips badge and
 * the price.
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
 * Binding for the compact price row. Its four required children are checked in bind on a
 * FrameLayout root, and a built instance holds no null view.
 */
public final class CompactPriceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final FrameLayout tipsLayout;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTips;

  private CompactPriceBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout itemLayout,
      @NonNull FrameLayout tipsLayout, @NonNull TextView tvPrice, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.tipsLayout = tipsLayout;
    this.tvPrice = tvPrice;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompactPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root by hand below when asked, so bind always
    // receives the row root. A parent passed with false only supplies layout params.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_compact_price, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompactPriceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The order item_layout, tips_layout, tv_price, tv_tips decides which id is reported. For
      // example, if only tv_price and tv_tips are missing, the error names tv_price.
      id = R.id.item_layout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.tips_layout;
      FrameLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root must be a FrameLayout, unlike the LinearLayout roots of the other two coin row
      // bindings, or this cast throws ClassCastException.
      return new CompactPriceBinding((FrameLayout) rootView, itemLayout, tipsLayout, tvPrice,
          tvTips);
    }
    // Reached only by a break, so id names the missing view, and getResourceName yields its
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
