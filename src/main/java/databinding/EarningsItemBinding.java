/*
 * View binding for one bill row: the info text with an optional gift icon, the amount, the time
 * and the call duration.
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
 * Binding for one bill row. Like the block-list row, it offers only the inflate that takes a
 * parent.
 */
public final class EarningsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView durationText;

  /**
   * bind checks presence, not visibility, so a hidden gift icon still satisfies the lookup.
   */
  @NonNull
  public final FCImageView giftIcon;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView timeText;

  private EarningsItemBinding(@NonNull LinearLayout rootView, @NonNull TextView amountText,
      @NonNull TextView durationText, @NonNull FCImageView giftIcon, @NonNull TextView infoText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.amountText = amountText;
    this.durationText = durationText;
    this.giftIcon = giftIcon;
    this.infoText = infoText;
    this.timeText = timeText;
  }

  /**
   * Returns the row's LinearLayout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent false, the parent only supplies layout params. RecyclerView requires rows
   * that are not yet attached, so pass false there.
   */
  @NonNull
  public static EarningsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_list_item_earnings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs five lookups: amount, duration, gift, info, time. It stops at the first null.
   */
  @NonNull
  public static EarningsItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The id is stored first so the failure path knows which view was absent.
      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      FCImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The row root must be a LinearLayout, and the cast is checked only here.
      return new EarningsItemBinding((LinearLayout) rootView, amountText, durationText, giftIcon,
          infoText, timeText);
    }
    // Example: without duration_text, the first lookup passes, the second fails and the message
    // ends in ":id/duration_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
