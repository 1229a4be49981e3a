/*
 * View binding for the fill-profile gender page: back button, the male and female choices, the
 * birthday row and the next button.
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
 * Binding for the gender step of profile filling: back button, two gender choices, a birthday row
 * with its text, and a next button. It is created only through bind.
 */
public final class FragmentFillGenderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * birthdayLayout and birthdayText are separate required fields, so each must have its own id in
   * the layout.
   */
  @NonNull
  public final LinearLayout birthdayLayout;

  @NonNull
  public final TextView birthdayText;

  /**
   * femaleView and maleView are plain TextViews with nothing tying them together here, so any
   * selection state between them is kept by the caller.
   */
  @NonNull
  public final TextView femaleView;

  @NonNull
  public final TextView maleView;

  @NonNull
  public final TextView nextButton;

  private FragmentFillGenderBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull LinearLayout birthdayLayout, @NonNull TextView birthdayText,
      @NonNull TextView femaleView, @NonNull TextView maleView, @NonNull TextView nextButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.birthdayLayout = birthdayLayout;
    this.birthdayText = birthdayText;
    this.femaleView = femaleView;
    this.maleView = maleView;
    this.nextButton = nextButton;
  }

  /**
   * Returns the LinearLayout root kept from bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static FragmentFillGenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so it returns the layout root. Attaching is then done
   * by addView, which needs a non-null parent.
   */
  @NonNull
  public static FragmentFillGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_fragment_fill_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs six lookups in field order: back, birthday layout, birthday text, female, male, next. The
   * first null stops the block and is reported.
   */
  @NonNull
  public static FragmentFillGenderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Each id is saved before its lookup so the code after the block can name the failed view.
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.birthday_layout;
      LinearLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.birthday_text;
      TextView birthdayText = ViewBindings.findChildViewById(rootView, id);
      if (birthdayText == null) {
        break missingId;
      }

      id = R.id.female_view;
      TextView femaleView = ViewBindings.findChildViewById(rootView, id);
      if (femaleView == null) {
        break missingId;
      }

      id = R.id.male_view;
      TextView maleView = ViewBindings.findChildViewById(rootView, id);
      if (maleView == null) {
        break missingId;
      }

      id = R.id.next_button;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Every child is present here. The root cast to LinearLayout is the final requirement.
      return new FragmentFillGenderBinding((LinearLayout) rootView, backButton, birthdayLayout,
          birthdayText, femaleView, maleView, nextButton);
    }
    // Example: a layout without next_button clears five checks and throws with ":id/next_button"
    // at the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
