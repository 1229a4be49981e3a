/*
 * View binding for one host card of the discover grid: avatar, online state icon, country flag,
 * nickname, the chat price with its coin, and the chat and call buttons.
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

import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;

/**
 * Binds one host card's root to nine required children. Like the other row bindings it offers no
 * inflate without a parent, so callers pass a parent and an attach flag.
 */
public final class ItemDiscoverUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final FCImageView avatar;

  @NonNull
  public final TextView chatButton;

  @NonNull
  public final TextView chatPrice;

  /**
   * Typed as LinearLayout, while coinImage is the ImageView, so bind requires a LinearLayout under
   * coin_icon.
   */
  @NonNull
  public final LinearLayout coinIcon;

  @NonNull
  public final ImageView coinImage;

  @NonNull
  public final FCImageView countryFlag;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final ImageView statusIcon;

  private ItemDiscoverUserBinding(@NonNull FrameLayout rootView, @NonNull TextView actionButton,
      @NonNull FCImageView avatar, @NonNull TextView chatButton, @NonNull TextView chatPrice,
      @NonNull LinearLayout coinIcon, @NonNull ImageView coinImage,
      @NonNull FCImageView countryFlag, @NonNull TextView nickName, @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.avatar = avatar;
    this.chatButton = chatButton;
    this.chatPrice = chatPrice;
    this.coinIcon = coinIcon;
    this.coinImage = coinImage;
    this.countryFlag = countryFlag;
    this.nickName = nickName;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the card root is returned. The flag then
    // adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_discover_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is overwritten before each of the nine lookups, so after a break it names the one that
    // failed.
    missingId: {
      // Lookups follow alphabetical id order from action_button to status_icon. That order decides
      // the report when several are missing; for example, avatar is named over nick_name.
      id = R.id.action_button;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      // Two children, avatar and country_flag, must be FCImageView, so a plain ImageView under
      // either id throws ClassCastException on assignment.
      FCImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.chat_button;
      TextView chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.chat_price;
      TextView chatPrice = ViewBindings.findChildViewById(rootView, id);
      if (chatPrice == null) {
        break missingId;
      }

      id = R.id.coin_icon;
      LinearLayout coinIcon = ViewBindings.findChildViewById(rootView, id);
      if (coinIcon == null) {
        break missingId;
      }

      id = R.id.coin_image;
      ImageView coinImage = ViewBindings.findChildViewById(rootView, id);
      if (coinImage == null) {
        break missingId;
      }

      id = R.id.country_flag;
      FCImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        // statusIcon is last, so a missing status_icon is found only after the other eight lookups
        // have all succeeded.
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemDiscoverUserBinding((FrameLayout) rootView, actionButton, avatar, chatButton,
          chatPrice, coinIcon, coinImage, countryFlag, nickName, statusIcon);
    }
    // getResourceName gives a name of the form package:id/status_icon, so the message shows the id
    // name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
