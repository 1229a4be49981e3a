/*
 * View binding for the my-chat-price screen: back button, the title price text and the clickable
 * price row with its value.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * Instances come only from bind, either directly or through the inflate methods, and each holds
 * four required children under a LinearLayout root.
 */
public final class ActivityMyChatPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout layoutChatPrice;

  @NonNull
  public final TextView tvChatPrice;

  @NonNull
  public final TextView tvPriceValue;

  /**
   * Private, so every field is set from a successful lookup and is never null.
   */
  private ActivityMyChatPriceBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout layoutChatPrice, @NonNull TextView tvChatPrice,
      @NonNull TextView tvPriceValue) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.layoutChatPrice = layoutChatPrice;
    this.tvChatPrice = tvChatPrice;
    this.tvPriceValue = tvPriceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyChatPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no LayoutParams from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyChatPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.tanz_layout_activity_my_chat_price, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyChatPriceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The lookups run btn_back, layout_chat_price, tv_chat_price, tv_price_value; if two views are
    // missing, the earlier one in this order is the one named in the exception.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layout_chat_price;
      // The view under layout_chat_price must be a LinearLayout; a view of another type fails this
      // assignment with ClassCastException.
      LinearLayout layoutChatPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatPrice == null) {
        break missingId;
      }

      id = R.id.tv_chat_price;
      TextView tvChatPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvChatPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_value;
      TextView tvPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a view with a different root fails with
      // ClassCastException even after all children were found.
      return new ActivityMyChatPriceBinding((LinearLayout) rootView, btnBack, layoutChatPrice,
          tvChatPrice, tvPriceValue);
    }
    // The resource name, not the bare number, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
