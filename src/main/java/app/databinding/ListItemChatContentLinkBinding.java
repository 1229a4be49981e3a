/*
 * Binds a list item layout whose RelativeLayout root contains required children: a head image, a
 * center image, a title, a description, a ConstraintLayout and a plain View. Only the
 * three-argument inflate exists, so callers always state the parent and whether to attach. bind
 * checks the children in order and returns an instance or throws for the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.tanz.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemChatContentLinkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView; both come from the root passed to bind.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final FCHeadImageView headImage;

  @NonNull
  public final ConstraintLayout linkRootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View clickerArea;

  private ListItemChatContentLinkBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout, @NonNull ImageView centerImage,
      @NonNull TextView descText, @NonNull FCHeadImageView headImage,
      @NonNull ConstraintLayout linkRootLayout, @NonNull TextView titleText,
      @NonNull View clickerArea) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.centerImage = centerImage;
    this.descText = descText;
    this.headImage = headImage;
    this.linkRootLayout = linkRootLayout;
    this.titleText = titleText;
    this.clickerArea = clickerArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChatContentLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. A null parent yields a detached root, and attachToParent set
    // to true needs a non-null parent.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_chat_content_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChatContentLinkBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException before any missing child is reported.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.chat_share_link_center_img;
      ImageView centerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.chat_share_link_desc;
      TextView descText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.chat_share_link_head;
      FCHeadImageView headImage = (FCHeadImageView) ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.chat_share_link_root_layout;
      ConstraintLayout linkRootLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (linkRootLayout == null) {
        break missingId;
      }

      id = R.id.chat_share_link_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.clicker_area;
      // No cast is needed because the field is declared as View, so a view of any type with this
      // id is accepted.
      View clickerArea = ViewBindings.findChildViewById(rootView, id);
      if (clickerArea == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as rootLayout, so both fields hold the
      // same object.
      return new ListItemChatContentLinkBinding((RelativeLayout) rootView, rootLayout, centerImage,
          descText, headImage, linkRootLayout, titleText, clickerArea);
    }
    // Example: if the center image, description and head are found but the link root layout id
    // yields null, id is chat_share_link_root_layout and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
