/*
 * View binding for one pay option row: the framed container with the option icon, name, price and
 * tips.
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

import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;

/**
 * Binds a FrameLayout root and five children; only the three-argument inflate exists, so callers
 * always state the parent and whether to attach.
 */
public final class PayOptionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Typed as FCImageView, so a view of an unrelated class under iv_icon throws ClassCastException
   * at assignment instead of producing the missing-view message.
   */
  @NonNull
  public final FCImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTips;

  private PayOptionItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull FCImageView ivIcon, @NonNull TextView tvName, @NonNull TextView tvPrice,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.container = container;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false, together with the explicit addView below, keeps layout params from the parent
    // without letting the inflater attach.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_pay_option, parent, false);
    // With attachToParent true, the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayOptionItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run container, iv_icon, tv_name, tv_price, tv_tips; the first null one stops the
      // rest and becomes the reported id.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      FCImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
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
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Requires a FrameLayout root; another root class throws ClassCastException even though
      // every child was found.
      return new PayOptionItemBinding((FrameLayout) rootView, container, ivIcon, tvName, tvPrice,
          tvTips);
    }
    // Builds the full resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
