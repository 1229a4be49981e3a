/*
 * Binds a list item layout whose CardView root holds images, texts and a ConstraintLayout, with
 * nine required child lookups. inflate builds the tree from
 * R.layout.tanz_layout_list_item_relation_visitor. bind fills every field or throws for the first
 * missing child. The root itself is exposed twice: through getRoot and through the public cardView
 * field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemRelationVisitorBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FCHeadImageView countryHeadView;

  /**
   * Typed as FCImageView, unlike the FCHeadImageView used for countryHeadView, so the view under
   * head_view must be an FCImageView or the cast in bind fails.
   */
  @NonNull
  public final FCImageView headView;

  @NonNull
  public final TextView minUnitText;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final ConstraintLayout oncallLayout;

  @NonNull
  public final ImageView oncallView;

  @NonNull
  public final ImageView onlineView;

  @NonNull
  public final TextView priceText;

  /**
   * Same object as rootView; it is cast from the bound root rather than looked up by id.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView unitView;

  private ListItemRelationVisitorBinding(@NonNull CardView rootView,
      @NonNull FCHeadImageView countryHeadView, @NonNull FCImageView headView,
      @NonNull TextView minUnitText, @NonNull TextView nicknameText,
      @NonNull ConstraintLayout oncallLayout, @NonNull ImageView oncallView,
      @NonNull ImageView onlineView, @NonNull TextView priceText, @NonNull CardView cardView,
      @NonNull ImageView unitView) {
    this.rootView = rootView;
    this.countryHeadView = countryHeadView;
    this.headView = headView;
    this.minUnitText = minUnitText;
    this.nicknameText = nicknameText;
    this.oncallLayout = oncallLayout;
    this.oncallView = oncallView;
    this.onlineView = onlineView;
    this.priceText = priceText;
    this.cardView = cardView;
    this.unitView = unitView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRelationVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_relation_visitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRelationVisitorBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.country_view;
      FCHeadImageView countryHeadView = (FCHeadImageView) ViewBindings.findChildViewById(rootView, id);
      if (countryHeadView == null) {
        break missingId;
      }

      id = R.id.head_view;
      FCImageView headView = (FCImageView) ViewBindings.findChildViewById(rootView, id);
      if (headView == null) {
        break missingId;
      }

      // minUnitText is filled from the id spelled min_unint.
      id = R.id.min_unint;
      TextView minUnitText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (minUnitText == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nicknameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      id = R.id.oncall_lay;
      ConstraintLayout oncallLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (oncallLayout == null) {
        break missingId;
      }

      id = R.id.oncall_view;
      ImageView oncallView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (oncallView == null) {
        break missingId;
      }

      id = R.id.online_view;
      ImageView onlineView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (onlineView == null) {
        break missingId;
      }

      id = R.id.price;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // This cast sits between the price and unit_view lookups. A root that is not a CardView
      // throws ClassCastException only after the first eight children are found, and a missing
      // earlier child is reported first.
      CardView cardView = (CardView) rootView;

      id = R.id.unit_view;
      ImageView unitView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (unitView == null) {
        break missingId;
      }

      // rootView is cast a second time here; the earlier cast of the same object already
      // succeeded, so this one cannot fail.
      return new ListItemRelationVisitorBinding((CardView) rootView, countryHeadView, headView,
          minUnitText, nicknameText, oncallLayout, oncallView, onlineView, priceText, cardView,
          unitView);
    }
    // Example: if all eight earlier children are found and unit_view yields null, id is
    // R.id.unit_view and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
