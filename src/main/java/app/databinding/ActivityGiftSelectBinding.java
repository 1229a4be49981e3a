/*
 * Wraps an inflated gift-selection screen root and hands it back as a ConstraintLayout; it keeps
 * no child view references, so binding only checks that a root was given and casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evletra.tanz.R;

/**
 * 发送礼物选择
 */
public final class ActivityGiftSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityGiftSelectBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply the root's layout params;
    // attachToParent then adds it by hand, so parent must be non-null whenever that flag is true.
    View root = inflater.inflate(R.layout.tanz_layout_activity_gift_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftSelectBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityGiftSelectBinding((ConstraintLayout) rootView);
  }
}
