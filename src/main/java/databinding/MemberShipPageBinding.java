/*
 * View binding for one page of the membership benefit pager: a background image with the benefit
 * icon, title and description.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * bgImage and iconImage are both ImageViews but come from separate ids, bg_image and icon_image,
 * so each field refers to its own view; all four children are set once by bind.
 */
public final class MemberShipPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  private MemberShipPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImage,
      @NonNull TextView descText, @NonNull ImageView iconImage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.descText = descText;
    this.iconImage = iconImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberShipPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching; the root then gets no layout params from a
    // parent, since there is none to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberShipPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the page layout's root; when
    // attaching, the addView below does it, and bind works the same in both cases.
    View root = inflater.inflate(R.layout.tanz_layout_view_member_ship_page, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberShipPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The order is bg_image, desc_text, icon_image, title_text; with bg_image and desc_text
    // present but icon_image missing, id ends as R.id.icon_image and the last lookup is skipped.
    missingId: {
      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all four lookups returned views; the root is cast to FrameLayout
      // without a check, so any other root class throws ClassCastException.
      return new MemberShipPageBinding((FrameLayout) rootView, bgImage, descText, iconImage,
          titleText);
    }
    // getResourceName converts the int id into its package:type/entry name so that the exception
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
