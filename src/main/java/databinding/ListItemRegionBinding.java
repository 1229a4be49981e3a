/*
 * View binding for one row of the region list: the flag icon, the region name and its code.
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
 * Holds a region row's views; codeText, iconView and nameText are each looked up below the root,
 * none may be absent, and each is set once by bind.
 */
public final class ListItemRegionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final FCImageView iconView;

  @NonNull
  public final TextView nameText;

  private ListItemRegionBinding(@NonNull LinearLayout rootView, @NonNull TextView codeText,
      @NonNull FCImageView iconView, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.codeText = codeText;
    this.iconView = iconView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand afterwards, so the returned
    // view is the layout's root rather than parent.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_region, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root either way, so a layout lacking any of the three ids fails here,
    // at inflation time.
    return bind(root);
  }

  @NonNull
  public static ListItemRegionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Lookups go code_text, icon_view, name_text; the first null leaves the block with id still
    // set to that view's id, and later ids are never looked up.
    missingId: {
      id = R.id.code_text;
      TextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      FCImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so every field of the returned binding is
      // non-null.
      return new ListItemRegionBinding((LinearLayout) rootView, codeText, iconView, nameText);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
