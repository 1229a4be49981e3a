/*
 * View binding for the rewarded video ad screen: close button, the reward text and the play
 * button.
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
 * Its three public child views and its LinearLayout root are fixed once bind succeeds.
 */
public final class ActivityTanzAdsVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnPlay;

  @NonNull
  public final TextView tvRewardText;

  /**
   * Private, and reached only from bind with non-null views.
   */
  private ActivityTanzAdsVideoBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnPlay, @NonNull TextView tvRewardText) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPlay = btnPlay;
    this.tvRewardText = tvRewardText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTanzAdsVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is left detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTanzAdsVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is wanted, so the parent only shapes the layout params;
    // the add comes next.
    View root = inflater.inflate(R.layout.tanz_layout_activity_tanz_ads_video, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTanzAdsVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The checks run btn_close, btn_play, tv_reward_text, and the first missing view decides the
    // id in the message.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_play;
      // btn_play must be a TextView or a subclass of it in the layout, or this assignment throws
      // ClassCastException.
      TextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.tv_reward_text;
      TextView tvRewardText = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardText == null) {
        break missingId;
      }

      // Reached only with all three views found; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ActivityTanzAdsVideoBinding((LinearLayout) rootView, btnClose, btnPlay,
          tvRewardText);
    }
    // The resource name of the missing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
