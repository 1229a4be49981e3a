/*
 * View binding for the gift animation screen: one SVGA image view filling the screen.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Holds one required child, the SVGA view, under a FrameLayout root.
 */
public final class ActivityTanzGiftPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SVGAImageView svgaImage;

  /**
   * Private, so only bind builds an instance, and only after the lookup succeeds.
   */
  private ActivityTanzGiftPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull SVGAImageView svgaImage) {
    this.rootView = rootView;
    this.svgaImage = svgaImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTanzGiftPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTanzGiftPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached; attaching, if asked, happens on the next lines.
    View root = inflater.inflate(R.layout.tanz_layout_activity_tanz_gift_player, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTanzGiftPlayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // With a single lookup, the break can only carry the svga_image id.
    missingId: {
      id = R.id.svga_image;
      // A view with this id that is not an SVGAImageView throws ClassCastException on assignment.
      SVGAImageView svgaImage = ViewBindings.findChildViewById(rootView, id);
      if (svgaImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivityTanzGiftPlayerBinding((FrameLayout) rootView, svgaImage);
    }
    // The missing id is reported by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
