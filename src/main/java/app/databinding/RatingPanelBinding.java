/*
 * View binding for the after-call rating panel: close button, the star bar with its text, the tag
 * group and the submit button.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.google.android.material.chip.ChipGroup;

/**
 * Binds a LinearLayout root and five children; the star bar is a framework RatingBar and the tags
 * sit in a Material ChipGroup, so those ids must hold views of exactly those types or their
 * subclasses.
 */
public final class RatingPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final ChipGroup tagGroup;

  private RatingPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull RatingBar ratingBar, @NonNull TextView ratingText, @NonNull TextView submitButton,
      @NonNull ChipGroup tagGroup) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.ratingBar = ratingBar;
    this.ratingText = ratingText;
    this.submitButton = submitButton;
    this.tagGroup = tagGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent is used here only for layout params; the root is added to it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tanz_layout_panel_rating, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception is thrown with the root
    // already attached to the parent.
    return bind(root);
  }

  @NonNull
  public static RatingPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The order of checks is close_button, rating_bar, rating_text, submit_button, tag_group;
      // the first missing one is the one reported.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.tag_group;
      ChipGroup tagGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagGroup == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new RatingPanelBinding((LinearLayout) rootView, closeButton, ratingBar, ratingText,
          submitButton, tagGroup);
    }
    // getResourceName yields the package:id/entry form, so an absent chip group gives a message
    // ending in id/tag_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
