/*
 * View binding for the match entry page: the match icon and text, the experience-card line and
 * the button that starts matching.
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
 * Binds the match page's root to four required children, all final and non-null once bind returns.
 */
public final class FragmentMatchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView couponText;

  @NonNull
  public final TextView matchButton;

  @NonNull
  public final TextView matchDesc;

  @NonNull
  public final ImageView matchIcon;

  private FragmentMatchingBinding(@NonNull LinearLayout rootView, @NonNull TextView couponText,
      @NonNull TextView matchButton, @NonNull TextView matchDesc, @NonNull ImageView matchIcon) {
    this.rootView = rootView;
    this.couponText = couponText;
    this.matchButton = matchButton;
    this.matchDesc = matchDesc;
    this.matchIcon = matchIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatchingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root free for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root. The flag then decides
    // whether it is added to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.tanz_layout_fragment_matching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatchingBinding bind(@NonNull View rootView) {
    // id is written before each search, so a break leaves the failed id here for the error
    // message. The order is coupon_text, match_button, match_desc, match_icon.
    int id;
    missingId: {
      id = R.id.coupon_text;
      TextView couponText = ViewBindings.findChildViewById(rootView, id);
      if (couponText == null) {
        break missingId;
      }

      id = R.id.match_button;
      TextView matchButton = ViewBindings.findChildViewById(rootView, id);
      if (matchButton == null) {
        break missingId;
      }

      id = R.id.match_desc;
      TextView matchDesc = ViewBindings.findChildViewById(rootView, id);
      if (matchDesc == null) {
        break missingId;
      }

      id = R.id.match_icon;
      // If the view found under match_icon is not an ImageView, this assignment throws
      // ClassCastException, because the generic lookup is cast to the declared type.
      ImageView matchIcon = ViewBindings.findChildViewById(rootView, id);
      if (matchIcon == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast to succeed.
      return new FragmentMatchingBinding((LinearLayout) rootView, couponText, matchButton,
          matchDesc, matchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
