/*
 * Binds the update dialog layout: inflate builds the view tree, and bind pulls six named children
 * out of it into final fields next to the FrameLayout root. Both inflate overloads end in bind, so
 * every instance holds non-null references to all six views, or construction fails with an
 * exception naming the first one that was absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

public final class AppUpdateDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView appMarket;

  @NonNull
  public final ImageView cancelBtn;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView downLoad;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBar;

  private AppUpdateDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView appMarket,
      @NonNull ImageView cancelBtn, @NonNull TextView desc, @NonNull TextView downLoad,
      @NonNull TextView title, @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.appMarket = appMarket;
    this.cancelBtn = cancelBtn;
    this.desc = desc;
    this.downLoad = downLoad;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand means a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.tanz_layout_dialog_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdateDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // findChildViewById searches the root's children and their descendants, not the root itself,
    // and returns null when nothing matches; each step sets id first, so a break leaves the
    // missing one in id. Example: app_market and cancel_btn found, desc absent, so the message
    // names desc and later ids are never checked.
    missingId: {
      id = R.id.app_market;
      TextView appMarket = ViewBindings.findChildViewById(rootView, id);
      if (appMarket == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      ImageView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.down_load;
      TextView downLoad = ViewBindings.findChildViewById(rootView, id);
      if (downLoad == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new AppUpdateDialogBinding((FrameLayout) rootView, appMarket, cancelBtn, desc,
          downLoad, title, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
