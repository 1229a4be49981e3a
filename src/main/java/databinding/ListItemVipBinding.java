/*
 * View binding for one VIP benefit row: a gradient background view behind the benefit icon, title
 * and description.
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
 * gradientView is typed as plain View, so callers reach only View methods on it unless they cast;
 * the other three children have concrete widget types.
 */
public final class ListItemVipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final View gradientView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  private ListItemVipBinding(@NonNull FrameLayout rootView, @NonNull TextView descText,
      @NonNull View gradientView, @NonNull ImageView icon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.descText = descText;
    this.gradientView = gradientView;
    this.icon = icon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; without a parent the inflater gives
   * the root no layout params from its XML attributes.
   */
  @NonNull
  public static ListItemVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root, which bind casts
    // to FrameLayout; with true it would return parent instead.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_vip, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView is called on it whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Ids are tried as desc_text, gradient_view, icon, title_text; if, say, icon is missing, id
    // holds R.id.icon and title_text is never looked up.
    missingId: {
      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.gradient_view;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The unchecked cast means a root of any other class throws ClassCastException even after
      // every child lookup succeeded.
      return new ListItemVipBinding((FrameLayout) rootView, descText, gradientView, icon,
          titleText);
    }
    // The message carries the resource name rather than the raw integer, so the missing view can
    // be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
