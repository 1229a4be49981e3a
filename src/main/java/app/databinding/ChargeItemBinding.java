/*
 * Binds one charge list item: inflate builds the item view, and bind collects eleven required
 * children plus the root into final fields. The root must be a ConstraintLayout and appears twice,
 * as rootView behind getRoot and as the public rootLayout field. Lookups run in the listed order
 * and stop at the first missing id, whose resource name becomes the text of the thrown
 * NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

public final class ChargeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chargeDesc;

  @NonNull
  public final TextView chargeName;

  @NonNull
  public final ConstraintLayout chargePriceBg;

  @NonNull
  public final ConstraintLayout contentLay;

  @NonNull
  public final ImageView diamondImg;

  @NonNull
  public final TextView discountDesc;

  @NonNull
  public final LinearLayout discountLay;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final ConstraintLayout mainLay;

  @NonNull
  public final TextView priceDesc;

  @NonNull
  public final TextView priceText;

  /**
   * Refers to the same object as rootView, so callers can reach the root through a public field
   * without going through getRoot.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private ChargeItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chargeDesc,
      @NonNull TextView chargeName, @NonNull ConstraintLayout chargePriceBg,
      @NonNull ConstraintLayout contentLay, @NonNull ImageView diamondImg,
      @NonNull TextView discountDesc, @NonNull LinearLayout discountLay,
      @NonNull TextView discountText, @NonNull ConstraintLayout mainLay,
      @NonNull TextView priceDesc, @NonNull TextView priceText,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.chargeDesc = chargeDesc;
    this.chargeName = chargeName;
    this.chargePriceBg = chargePriceBg;
    this.contentLay = contentLay;
    this.diamondImg = diamondImg;
    this.discountDesc = discountDesc;
    this.discountLay = discountLay;
    this.discountText = discountText;
    this.mainLay = mainLay;
    this.priceDesc = priceDesc;
    this.priceText = priceText;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build the root's layout params; adding happens below
    // and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_charge_linearlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Each id is assigned before its lookup so that, after any break, id holds exactly the view
    // that was absent. findChildViewById returns null when the root is not a ViewGroup or no
    // descendant of its children has the id; in the first case the reported id is charge_desc.
    missingId: {
      id = R.id.charge_desc;
      TextView chargeDesc = ViewBindings.findChildViewById(rootView, id);
      if (chargeDesc == null) {
        break missingId;
      }

      id = R.id.charge_name;
      TextView chargeName = ViewBindings.findChildViewById(rootView, id);
      if (chargeName == null) {
        break missingId;
      }

      id = R.id.charge_price_bg;
      // The generic lookup casts to the declared type, so a view that has this id but is not a
      // ConstraintLayout fails with a ClassCastException rather than the missing-view message.
      ConstraintLayout chargePriceBg = ViewBindings.findChildViewById(rootView, id);
      if (chargePriceBg == null) {
        break missingId;
      }

      id = R.id.content_lay;
      ConstraintLayout contentLay = ViewBindings.findChildViewById(rootView, id);
      if (contentLay == null) {
        break missingId;
      }

      id = R.id.diamond_img;
      ImageView diamondImg = ViewBindings.findChildViewById(rootView, id);
      if (diamondImg == null) {
        break missingId;
      }

      id = R.id.discount_desc;
      TextView discountDesc = ViewBindings.findChildViewById(rootView, id);
      if (discountDesc == null) {
        break missingId;
      }

      id = R.id.discount_lay;
      LinearLayout discountLay = ViewBindings.findChildViewById(rootView, id);
      if (discountLay == null) {
        break missingId;
      }

      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.main_lay;
      ConstraintLayout mainLay = ViewBindings.findChildViewById(rootView, id);
      if (mainLay == null) {
        break missingId;
      }

      id = R.id.price_desc;
      TextView priceDesc = ViewBindings.findChildViewById(rootView, id);
      if (priceDesc == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // The root itself is never searched by findChildViewById, so rootLayout comes from a cast
      // rather than a lookup and needs no null check; a root of another type fails here with
      // ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new ChargeItemBinding((ConstraintLayout) rootView, chargeDesc, chargeName,
          chargePriceBg, contentLay, diamondImg, discountDesc, discountLay, discountText, mainLay,
          priceDesc, priceText, rootLayout);
    }
    // getResourceName yields the package:type/entry form of the id, so a missing price_text
    // produces a message ending in id/price_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
