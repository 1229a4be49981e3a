/*
 * View binding for the membership dialog activity: an empty FrameLayout root over which the
 * membership panel is shown.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * Holds only the root; bind looks up no child views, so any view whose root is a FrameLayout
 * binds.
 */
public final class ActivityGetMemberShipDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityGetMemberShipDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGetMemberShipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGetMemberShipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets its LayoutParams shape the root without
    // adding it; the add happens just below when asked.
    View root = inflater.inflate(R.layout.tanz_layout_activity_get_member_ship_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGetMemberShipDialogBinding bind(@NonNull View rootView) {
    // Checked at run time because @NonNull is not enforced on callers.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout makes this cast throw ClassCastException.
    return new ActivityGetMemberShipDialogBinding((FrameLayout) rootView);
  }
}
