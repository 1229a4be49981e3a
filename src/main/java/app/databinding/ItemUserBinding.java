/*
 * View binding for one user row: avatar, nickname, chat price, the gender and age badge, country,
 * online state icon, the click area and the VIP mask over the row.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;
import com.evletra.tanz.base.view.IconTextBtn;

/**
 * Holds a user row's root and ten required children as final non-null fields. It has no
 * parent-free inflate, so callers supply a parent and an attach flag.
 */
public final class ItemUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Plain View, so any view class under click_area satisfies bind.
   */
  @NonNull
  public final View clickArea;

  @NonNull
  public final LinearLayout countryLayout;

  /**
   * The view under gender_view must be an IconTextBtn; otherwise bind throws ClassCastException.
   */
  @NonNull
  public final IconTextBtn genderView;

  /**
   * ivAvatar must be an FCHeadImageView while ivCountry must be an FCImageView, since each
   * assignment casts to its declared type.
   */
  @NonNull
  public final FCHeadImageView ivAvatar;

  @NonNull
  public final FCImageView ivCountry;

  @NonNull
  public final ImageView ivOnlineStatus;

  @NonNull
  public final TextView tvChatPrice;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvNickName;

  /**
   * vip_mask must be a FrameLayout, the same type the root is cast to, for bind to return.
   */
  @NonNull
  public final FrameLayout vipMask;

  private ItemUserBinding(@NonNull FrameLayout rootView, @NonNull View clickArea,
      @NonNull LinearLayout countryLayout, @NonNull IconTextBtn genderView,
      @NonNull FCHeadImageView ivAvatar, @NonNull FCImageView ivCountry,
      @NonNull ImageView ivOnlineStatus, @NonNull TextView tvChatPrice, @NonNull TextView tvCountry,
      @NonNull TextView tvNickName, @NonNull FrameLayout vipMask) {
    this.rootView = rootView;
    this.clickArea = clickArea;
    this.countryLayout = countryLayout;
    this.genderView = genderView;
    this.ivAvatar = ivAvatar;
    this.ivCountry = ivCountry;
    this.ivOnlineStatus = ivOnlineStatus;
    this.tvChatPrice = tvChatPrice;
    this.tvCountry = tvCountry;
    this.tvNickName = tvNickName;
    this.vipMask = vipMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching returns the row root for bind. The flag then attaches by hand, which throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Ten lookups run in alphabetical id order, click_area first and vip_mask last. Each runs only
    // after all the ones before it succeeded.
    missingId: {
      id = R.id.click_area;
      // findChildViewById skips the root itself and searches only its descendants, so a root
      // carrying click_area would not count.
      View clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.country_layout;
      LinearLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.gender_view;
      IconTextBtn genderView = ViewBindings.findChildViewById(rootView, id);
      if (genderView == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      FCHeadImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_country;
      FCImageView ivCountry = ViewBindings.findChildViewById(rootView, id);
      if (ivCountry == null) {
        break missingId;
      }

      id = R.id.iv_online_status;
      ImageView ivOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivOnlineStatus == null) {
        break missingId;
      }

      id = R.id.tv_chat_price;
      TextView tvChatPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvChatPrice == null) {
        break missingId;
      }

      id = R.id.tv_country;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      // When several are missing, the earlier one wins: with tv_country and tv_nick_name both
      // absent, tv_country is reported and this lookup never runs.
      id = R.id.tv_nick_name;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.vip_mask;
      FrameLayout vipMask = ViewBindings.findChildViewById(rootView, id);
      if (vipMask == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemUserBinding((FrameLayout) rootView, clickArea, countryLayout, genderView,
          ivAvatar, ivCountry, ivOnlineStatus, tvChatPrice, tvCountry, tvNickName, vipMask);
    }
    // id still holds the failed lookup; the message ends with its name in the form
    // package:id/vip_mask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
