/*
 * View binding for one gift tile on the profile page: the gift icon above its count.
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

import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;

/**
 * Holds one gift tile's root with its count text and icon, both required.
 */
public final class ItemGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView giftCount;

  @NonNull
  public final FCImageView giftIcon;

  private ItemGiftBinding(@NonNull LinearLayout rootView, @NonNull TextView giftCount,
      @NonNull FCImageView giftIcon) {
    this.rootView = rootView;
    this.giftCount = giftCount;
    this.giftIcon = giftIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used without attaching, so the tile's root comes back, and a true flag then
    // adds it, which needs a non-null parent. This binding has no parent-free inflate.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_profile_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.gift_count;
      // Searches the root's descendants and returns null when gift_count is absent, which breaks
      // to the throw.
      TextView giftCount = ViewBindings.findChildViewById(rootView, id);
      if (giftCount == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      // The icon must be an FCImageView, or this assignment throws ClassCastException.
      FCImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      // A LinearLayout root is required for this cast.
      return new ItemGiftBinding((LinearLayout) rootView, giftCount, giftIcon);
    }
    // If only gift_icon is missing, id holds gift_icon here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
