/*
 * View binding for the start cell of the lottery grid: a square root holding the start button and
 * its text.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * startButtonRoot is a FrameLayout found by id below the root, distinct from the FrameLayout root
 * that getRoot returns; every field is set once by bind.
 */
public final class ListItemLotterySpecialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout startButton;

  @NonNull
  public final FrameLayout startButtonRoot;

  @NonNull
  public final TextView startTextView;

  private ListItemLotterySpecialBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout startButton, @NonNull FrameLayout startButtonRoot,
      @NonNull TextView startTextView) {
    this.rootView = rootView;
    this.startButton = startButton;
    this.startButtonRoot = startButtonRoot;
    this.startTextView = startTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLotterySpecialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but added only by the addView
    // below, so bind gets the same view whether or not it is attached.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_lottery_special, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws NullPointerException, so
      // callers must pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLotterySpecialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The three ids are tried in this order; if start_button is found but start_button_root is
    // not, id is left at start_button_root and its name goes into the exception.
    missingId: {
      id = R.id.start_button;
      LinearLayout startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.start_button_root;
      FrameLayout startButtonRoot = ViewBindings.findChildViewById(rootView, id);
      if (startButtonRoot == null) {
        break missingId;
      }

      id = R.id.start_text_view;
      TextView startTextView = ViewBindings.findChildViewById(rootView, id);
      if (startTextView == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view whose root is not a FrameLayout throws
      // ClassCastException even when all three children were found.
      return new ListItemLotterySpecialBinding((FrameLayout) rootView, startButton, startButtonRoot,
          startTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
