/*
 * View binding for the online status badge: a horizontal layout (the root, also reached as
 * statusLayout) with the status dot and the status text.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * Binds two children and the root, which is exposed twice: through getRoot and through the public
 * statusLayout field, both the same LinearLayout object.
 */
public final class OnlineStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView statusDot;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout statusLayout;

  private OnlineStatusBinding(@NonNull LinearLayout rootView, @NonNull ImageView statusDot,
      @NonNull TextView statusText, @NonNull LinearLayout statusLayout) {
    this.rootView = rootView;
    this.statusDot = statusDot;
    this.statusText = statusText;
    this.statusLayout = statusLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching, so layout params come from the parent while
    // attachment is decided by attachToParent below.
    View root = inflater.inflate(R.layout.tanz_layout_view_online_status, parent, false);
    // The parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineStatusBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Only status_dot and status_text are looked up; if both are missing the message names
      // status_dot, the first one checked.
      id = R.id.status_dot;
      ImageView statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is used as statusLayout directly because findChildViewById searches only
      // descendants and would not match an id set on the root; the cast fails with
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout statusLayout = (LinearLayout) rootView;

      return new OnlineStatusBinding((LinearLayout) rootView, statusDot, statusText, statusLayout);
    }
    // The message carries the full resource name of the missing id, for example ending in
    // id/status_text when only the text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
