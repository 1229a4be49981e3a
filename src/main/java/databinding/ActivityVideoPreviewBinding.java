/*
 * View binding for the video preview screen: the player view, the back button over it and the
 * loading indicator.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Typed holder for the video preview layout, whose root is a FrameLayout holding the player view,
 * back button and loading indicator.
 */
public final class ActivityVideoPreviewBinding implements ViewBinding {
  /**
   * getRoot returns this FrameLayout. bind rejects other root types through its cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * An androidx ContentLoadingProgressBar, whose show and hide calls apply a short delay and a
   * minimum display time instead of toggling at once.
   */
  @NonNull
  public final ContentLoadingProgressBar loadingView;

  /**
   * The binding holds only the ExoPlayer UI view, not any player instance, so a player has to be
   * set on it separately.
   */
  @NonNull
  public final StyledPlayerView playerView;

  private ActivityVideoPreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull ContentLoadingProgressBar loadingView, @NonNull StyledPlayerView playerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loadingView = loadingView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the layout with no parent, leaving the caller to place the root.
   */
  @NonNull
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added with addView after inflating, so attachToParent true needs a non-null
   * parent.
   */
  @NonNull
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_activity_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs three lookups in the order back, loading, player. The first null ends the block.
   */
  @NonNull
  public static ActivityVideoPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Recording the id first lets the code after the block report which lookup failed.
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ContentLoadingProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new ActivityVideoPreviewBinding((FrameLayout) rootView, backButton, loadingView,
          playerView);
    }
    // Example: a layout without player_view passes the first two checks and lands here with id set
    // to player_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
