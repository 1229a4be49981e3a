/*
 * View binding for the gender choice panel: the two gender options with the cancel and confirm
 * buttons.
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

import com.evletra.tanz.R;

/**
 * Holds the gender panel root with its two option views and two buttons. bind creates it only when
 * all four children exist.
 */
public final class GenderSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView genderOption1;

  @NonNull
  public final TextView genderOption2;

  private GenderSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull TextView genderOption1,
      @NonNull TextView genderOption2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.genderOption1 = genderOption1;
    this.genderOption2 = genderOption2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenderSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the full inflate with a null parent and false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenderSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root. The manual addView then attaches it
    // only when requested, and it needs a non-null parent for that.
    View root = inflater.inflate(R.layout.tanz_layout_panel_gender_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenderSectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // Searches the root's descendants, not the root itself, and yields null when no view carries
      // btn_cancel.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Each lookup runs only if every earlier one succeeded. With btn_confirm missing,
      // gender_option1 and gender_option2 are never searched and btn_confirm is reported.
      id = R.id.gender_option1;
      TextView genderOption1 = ViewBindings.findChildViewById(rootView, id);
      if (genderOption1 == null) {
        break missingId;
      }

      id = R.id.gender_option2;
      TextView genderOption2 = ViewBindings.findChildViewById(rootView, id);
      if (genderOption2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new GenderSectionBinding((LinearLayout) rootView, btnCancel, btnConfirm, genderOption1,
          genderOption2);
    }
    // The message ends with the missing view's name in the form package:id/btn_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
