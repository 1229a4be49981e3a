/*
 * View binding for the membership panel content: close button, the benefit pager with its dots,
 * the pay option list and the pay button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evletra.tanz.R;

/**
 * Binding for the membership panel layout. bind is its only construction path and throws if any of
 * the five children is missing.
 */
public final class DialogGetMemberShipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * dotsLayout is only the container. The binding holds no individual dot views, so any indicators
   * inside it are added or found by the caller.
   */
  @NonNull
  public final LinearLayout dotsLayout;

  @NonNull
  public final TextView payButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The binding does not link the pager's current page to the dots or the list; that coordination
   * happens outside this class.
   */
  @NonNull
  public final ViewPager viewPager;

  private DialogGetMemberShipBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull LinearLayout dotsLayout, @NonNull TextView payButton,
      @NonNull RecyclerView recyclerView, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dotsLayout = dotsLayout;
    this.payButton = payButton;
    this.recyclerView = recyclerView;
    this.viewPager = viewPager;
  }

  /**
   * getRoot returns the LinearLayout root captured in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflate. The root gets layout params only when the caller adds it to a parent.
   */
  @NonNull
  public static DialogGetMemberShipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent while keeping attachToRoot false gives the root params from that parent and
   * makes the inflater return the root itself.
   */
  @NonNull
  public static DialogGetMemberShipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_dialog_get_member_ship, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up close, dots, pay, list and pager in that order. Any null aborts with an exception
   * naming its id.
   */
  @NonNull
  public static DialogGetMemberShipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Each lookup first records its id in the shared variable read after the block.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dots_layout;
      LinearLayout dotsLayout = ViewBindings.findChildViewById(rootView, id);
      if (dotsLayout == null) {
        break missingId;
      }

      id = R.id.pay_button;
      TextView payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only with five non-null views. The cast requires a LinearLayout root.
      return new DialogGetMemberShipBinding((LinearLayout) rootView, closeButton, dotsLayout,
          payButton, recyclerView, viewPager);
    }
    // Example: a layout with no view_pager passes four checks and throws with a message ending in
    // ":id/view_pager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
