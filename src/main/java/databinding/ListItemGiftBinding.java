/*
 * View binding for one received-gift cell: the gift icon and its count.
 */
package databinding;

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
 * Holds the inflated gift cell's child views so callers reach them without repeated lookups; every
 * field is set once by bind and never changes afterwards.
 */
public final class ListItemGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final FCImageView iconView;

  private ListItemGiftBinding(@NonNull LinearLayout rootView, @NonNull TextView countText,
      @NonNull FCImageView iconView) {
    this.rootView = rootView;
    this.countText = countText;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while returning the layout's own root, which bind then casts.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_gift, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGiftBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The lookups run in field order, so only the first absent view is reported; for example, with
    // count_text present and icon_view absent, id ends as R.id.icon_view.
    missingId: {
      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      FCImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      return new ListItemGiftBinding((LinearLayout) rootView, countText, iconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
