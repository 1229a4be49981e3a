/*
 * View binding for one coin package cell: tips text and indicator, and the selectable item with
 * head, unit, discount badge and price.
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
 * Holds the same nine views, checked in the same order, as the compact row binding, but is
 * inflated from the default coin layout. bind must succeed for every one of them before the
 * private constructor runs.
 */
public final class DefaultBinding implements ViewBinding {
  /**
   * Private root returned by getRoot, obtained in bind by casting the inflated view to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final View tipsIndicator;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDiscountLabel;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvUnit;

  private DefaultBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout discountLayout,
      @NonNull LinearLayout itemLayout, @NonNull View tipsIndicator, @NonNull TextView tvDiscount,
      @NonNull TextView tvDiscountLabel, @NonNull TextView tvHead, @NonNull TextView tvPrice,
      @NonNull TextView tvTips, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.discountLayout = discountLayout;
    this.itemLayout = itemLayout;
    this.tipsIndicator = tipsIndicator;
    this.tvDiscount = tvDiscount;
    this.tvDiscountLabel = tvDiscountLabel;
    this.tvHead = tvHead;
    this.tvPrice = tvPrice;
    this.tvTips = tvTips;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists. A non-null parent with false lends layout params without
   * attaching the cell.
   */
  @NonNull
  public static DefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and attached by hand below, so bind receives the cell root itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_default_coin, parent, false);
    // A true flag requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The first missing id in this order is the one reported. For example, if tv_head and
      // tv_unit are both absent, the scan stops at tv_head. A view of the wrong class throws
      // ClassCastException instead of being reported as missing.
      id = R.id.discount_layout;
      LinearLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.item_layout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.tips_indicator;
      View tipsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tipsIndicator == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_discount_label;
      TextView tvDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountLabel == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = ViewBindings.findChildViewById(rootView, id);
      if (tvHead == null) {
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

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new DefaultBinding((LinearLayout) rootView, discountLayout, itemLayout, tipsIndicator,
          tvDiscount, tvDiscountLabel, tvHead, tvPrice, tvTips, tvUnit);
    }
    // id still holds the id of the failed lookup, and the message shows its package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
