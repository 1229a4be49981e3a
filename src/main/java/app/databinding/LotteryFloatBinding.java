/*
 * Binds a floating overlay view with two groups: one around a first-charge image with a countdown
 * text, and one around an animated background with its own countdown and slogan image. inflate
 * produces the view tree and bind resolves seven children, failing on the first that is absent.
 * The root is exposed both through getRoot and through rootLayout, which hold the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.base.ui.view.FrameAnimationDrawableImageView;
import com.evletra.tanz.R;

public final class LotteryFloatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout firstChargeFloat;

  @NonNull
  public final TextView firstChargeFloatCountDown;

  @NonNull
  public final ImageView firstChargeImg;

  @NonNull
  public final ConstraintLayout lotteryFloat;

  /**
   * Typed as the custom FrameAnimationDrawableImageView, so the view under this id must be that
   * class or the lookup's cast fails.
   */
  @NonNull
  public final FrameAnimationDrawableImageView lotteryFloatBg;

  @NonNull
  public final TextView lotteryFloatCountDown;

  @NonNull
  public final ImageView lotterySloganText;

  @NonNull
  public final ConstraintLayout rootLayout;

  private LotteryFloatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout firstChargeFloat, @NonNull TextView firstChargeFloatCountDown,
      @NonNull ImageView firstChargeImg, @NonNull ConstraintLayout lotteryFloat,
      @NonNull FrameAnimationDrawableImageView lotteryFloatBg,
      @NonNull TextView lotteryFloatCountDown, @NonNull ImageView lotterySloganText,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.firstChargeFloat = firstChargeFloat;
    this.firstChargeFloatCountDown = firstChargeFloatCountDown;
    this.firstChargeImg = firstChargeImg;
    this.lotteryFloat = lotteryFloat;
    this.lotteryFloatBg = lotteryFloatBg;
    this.lotteryFloatCountDown = lotteryFloatCountDown;
    this.lotterySloganText = lotterySloganText;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LotteryFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attaching off keeps the parent's layout params on the
    // root, while the add is left to the explicit step below.
    View root = inflater.inflate(R.layout.tanz_layout_view_lottery_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LotteryFloatBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Each id is written before its lookup, so on break id names the missing child; for example,
    // if lottery_float_bg is absent, the three first-charge views and lottery_float were already
    // found and the exception names lottery_float_bg.
    missingId: {
      id = R.id.first_charge_float;
      ConstraintLayout firstChargeFloat = ViewBindings.findChildViewById(rootView, id);
      if (firstChargeFloat == null) {
        break missingId;
      }

      id = R.id.first_charge_float_count_down;
      TextView firstChargeFloatCountDown = ViewBindings.findChildViewById(rootView, id);
      if (firstChargeFloatCountDown == null) {
        break missingId;
      }

      id = R.id.first_charge_img;
      ImageView firstChargeImg = ViewBindings.findChildViewById(rootView, id);
      if (firstChargeImg == null) {
        break missingId;
      }

      id = R.id.lottery_float;
      ConstraintLayout lotteryFloat = ViewBindings.findChildViewById(rootView, id);
      if (lotteryFloat == null) {
        break missingId;
      }

      id = R.id.lottery_float_bg;
      FrameAnimationDrawableImageView lotteryFloatBg = ViewBindings.findChildViewById(rootView, id);
      if (lotteryFloatBg == null) {
        break missingId;
      }

      id = R.id.lottery_float_count_down;
      TextView lotteryFloatCountDown = ViewBindings.findChildViewById(rootView, id);
      if (lotteryFloatCountDown == null) {
        break missingId;
      }

      // The resource id is spelled lottery_float_slogon_text while the field is lotterySloganText;
      // searches and error messages use the id's spelling.
      id = R.id.lottery_float_slogon_text;
      ImageView lotterySloganText = ViewBindings.findChildViewById(rootView, id);
      if (lotterySloganText == null) {
        break missingId;
      }

      // No lookup for the root: findChildViewById only searches beneath the root's children, so
      // the root is taken by cast, which also fixes its required type.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new LotteryFloatBinding((ConstraintLayout) rootView, firstChargeFloat,
          firstChargeFloatCountDown, firstChargeImg, lotteryFloat, lotteryFloatBg,
          lotteryFloatCountDown, lotterySloganText, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
