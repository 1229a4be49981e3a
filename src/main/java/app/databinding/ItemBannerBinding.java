/*
 * View binding for one banner page: the banner image and the details button over it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;

/**
 * Holds a banner page's root with the image and the details button, both required before bind
 * builds it.
 */
public final class ItemBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FCImageView banner;

  @NonNull
  public final TextView detailButton;

  private ItemBannerBinding(@NonNull FrameLayout rootView, @NonNull FCImageView banner,
      @NonNull TextView detailButton) {
    this.rootView = rootView;
    this.banner = banner;
    this.detailButton = detailButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root is returned. The flag then decides on a manual
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.banner;
      // The view under banner must be an FCImageView. Any other class makes this assignment throw
      // ClassCastException before the null check is reached.
      FCImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.detail_button;
      TextView detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new ItemBannerBinding((FrameLayout) rootView, banner, detailButton);
    }
    // With banner present but detail_button absent, id holds detail_button and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
