/*
 * View binding for the call view: the large and small video containers, the promotional video
 * player card, caller and peer info, the price, status, duration and tip texts, the call buttons,
 * two gift banner slots, the gift SVGA view and the ask-for-gift bar.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;
import com.evletra.tanz.ui.call.view.LiveGiftItemDisplayView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Gathers the call layout's 38 required child views into final fields; any failed lookup in bind
 * stops the whole binding, so no field of a returned instance is null.
 */
public final class PhoneCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * aivCallView and aivMaskView are plain Views, so anything beyond View methods needs a cast by
   * the caller.
   */
  @NonNull
  public final View aivCallView;

  @NonNull
  public final View aivMaskView;

  /**
   * askGiftIcon, askGiftText and askGiftSend are each found from the root by their own ids; bind
   * does not check that they sit inside askGiftLayout.
   */
  @NonNull
  public final FCImageView askGiftIcon;

  @NonNull
  public final LinearLayout askGiftLayout;

  @NonNull
  public final TextView askGiftSend;

  @NonNull
  public final TextView askGiftText;

  @NonNull
  public final TextView bufferingText;

  @NonNull
  public final TextView callPanelButton;

  /**
   * callPriceLayout and callPriceText come from separate ids; this class sets no text and does not
   * link the two.
   */
  @NonNull
  public final LinearLayout callPriceLayout;

  @NonNull
  public final TextView callPriceText;

  @NonNull
  public final TextView callStatusText;

  @NonNull
  public final TextView callTipView;

  /**
   * callerAvatar and peerAvatar share the FCHeadImageView type but are bound from caller_avatar
   * and peer_avatar, so each refers to a different view.
   */
  @NonNull
  public final FCHeadImageView callerAvatar;

  @NonNull
  public final View callerBackground;

  @NonNull
  public final LinearLayout callerInfoLayout;

  @NonNull
  public final TextView callerNickName;

  @NonNull
  public final TextView cancelCallButton;

  @NonNull
  public final TextView durationText;

  /**
   * experienceCardView is bound as a TextView, not a CardView; the only CardView in this binding
   * is playerCard.
   */
  @NonNull
  public final TextView experienceCardView;

  /**
   * giftItemView1 and giftItemView2 share the LiveGiftItemDisplayView type but have separate ids,
   * gift_item_view1 and gift_item_view2, so each slot is its own view.
   */
  @NonNull
  public final LiveGiftItemDisplayView giftItemView1;

  @NonNull
  public final LiveGiftItemDisplayView giftItemView2;

  /**
   * Bound from the SVGA player library's view class; bind only finds it and starts no animation.
   */
  @NonNull
  public final SVGAImageView giftSvgaView;

  @NonNull
  public final TextView hangupButton;

  @NonNull
  public final LinearLayout induceTipLayout;

  @NonNull
  public final TextView induceTipText;

  /**
   * largeVideoContainer and smallVideoContainer are both FrameLayouts found by id; this class adds
   * no children to either.
   */
  @NonNull
  public final FrameLayout largeVideoContainer;

  @NonNull
  public final FCHeadImageView peerAvatar;

  @NonNull
  public final View peerHangUpView;

  @NonNull
  public final LinearLayout peerInfoLayout;

  @NonNull
  public final TextView peerNickName;

  @NonNull
  public final CardView playerCard;

  /**
   * ExoPlayer's StyledPlayerView; bind attaches no player to it, which is left to the caller.
   */
  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final View promotionBgView;

  @NonNull
  public final TextView promotionButton;

  @NonNull
  public final FrameLayout smallVideoContainer;

  @NonNull
  public final TextView switchCameraButton;

  /**
   * userHeadBgView1 and userHeadBgView2 are plain Views bound from two separate ids.
   */
  @NonNull
  public final View userHeadBgView1;

  @NonNull
  public final View userHeadBgView2;

  /**
   * Private, so instances come only from bind, which passes the views in the same alphabetical
   * order as the fields; many arguments share a type, so swapping two TextViews here would compile
   * yet bind the wrong views.
   */
  private PhoneCallBinding(@NonNull FrameLayout rootView, @NonNull View aivCallView,
      @NonNull View aivMaskView, @NonNull FCImageView askGiftIcon,
      @NonNull LinearLayout askGiftLayout, @NonNull TextView askGiftSend,
      @NonNull TextView askGiftText, @NonNull TextView bufferingText,
      @NonNull TextView callPanelButton, @NonNull LinearLayout callPriceLayout,
      @NonNull TextView callPriceText, @NonNull TextView callStatusText,
      @NonNull TextView callTipView, @NonNull FCHeadImageView callerAvatar,
      @NonNull View callerBackground, @NonNull LinearLayout callerInfoLayout,
      @NonNull TextView callerNickName, @NonNull TextView cancelCallButton,
      @NonNull TextView durationText, @NonNull TextView experienceCardView,
      @NonNull LiveGiftItemDisplayView giftItemView1,
      @NonNull LiveGiftItemDisplayView giftItemView2, @NonNull SVGAImageView giftSvgaView,
      @NonNull TextView hangupButton, @NonNull LinearLayout induceTipLayout,
      @NonNull TextView induceTipText, @NonNull FrameLayout largeVideoContainer,
      @NonNull FCHeadImageView peerAvatar, @NonNull View peerHangUpView,
      @NonNull LinearLayout peerInfoLayout, @NonNull TextView peerNickName,
      @NonNull CardView playerCard, @NonNull StyledPlayerView playerView,
      @NonNull View promotionBgView, @NonNull TextView promotionButton,
      @NonNull FrameLayout smallVideoContainer, @NonNull TextView switchCameraButton,
      @NonNull View userHeadBgView1, @NonNull View userHeadBgView2) {
    // Each assignment copies one argument into the field of the same name; the fields are final,
    // so a binding never changes which views it refers to.
    this.rootView = rootView;
    this.aivCallView = aivCallView;
    this.aivMaskView = aivMaskView;
    this.askGiftIcon = askGiftIcon;
    this.askGiftLayout = askGiftLayout;
    this.askGiftSend = askGiftSend;
    this.askGiftText = askGiftText;
    this.bufferingText = bufferingText;
    this.callPanelButton = callPanelButton;
    this.callPriceLayout = callPriceLayout;
    this.callPriceText = callPriceText;
    this.callStatusText = callStatusText;
    this.callTipView = callTipView;
    this.callerAvatar = callerAvatar;
    this.callerBackground = callerBackground;
    this.callerInfoLayout = callerInfoLayout;
    this.callerNickName = callerNickName;
    this.cancelCallButton = cancelCallButton;
    this.durationText = durationText;
    this.experienceCardView = experienceCardView;
    this.giftItemView1 = giftItemView1;
    this.giftItemView2 = giftItemView2;
    this.giftSvgaView = giftSvgaView;
    this.hangupButton = hangupButton;
    this.induceTipLayout = induceTipLayout;
    this.induceTipText = induceTipText;
    this.largeVideoContainer = largeVideoContainer;
    this.peerAvatar = peerAvatar;
    this.peerHangUpView = peerHangUpView;
    this.peerInfoLayout = peerInfoLayout;
    this.peerNickName = peerNickName;
    this.playerCard = playerCard;
    this.playerView = playerView;
    this.promotionBgView = promotionBgView;
    this.promotionButton = promotionButton;
    this.smallVideoContainer = smallVideoContainer;
    this.switchCameraButton = switchCameraButton;
    this.userHeadBgView1 = userHeadBgView1;
    this.userHeadBgView2 = userHeadBgView2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attaching; without a parent the inflater gives the root no
   * layout params from its XML attributes.
   */
  @NonNull
  public static PhoneCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout's own root, which bind
    // casts to FrameLayout; with true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.tanz_layout_view_phone_call, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // here.
      parent.addView(root);
    }
    // bind runs on the new root in both cases, so a layout missing any of the 38 ids fails at
    // inflation rather than later.
    return bind(root);
  }

  @NonNull
  public static PhoneCallBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The 38 lookups run in id order from aiv_call_view to user_head_bg_view2; if everything up to
    // call_tip_view is present but caller_avatar is missing, id holds R.id.caller_avatar and no
    // later id is looked up.
    missingId: {
      id = R.id.aiv_call_view;
      // findChildViewById searches the root's descendants, not the root itself; the found view is
      // cast to the local's declared type, so an id placed on a view of another class throws
      // ClassCastException.
      View aivCallView = ViewBindings.findChildViewById(rootView, id);
      if (aivCallView == null) {
        break missingId;
      }

      id = R.id.aiv_mask_view;
      View aivMaskView = ViewBindings.findChildViewById(rootView, id);
      if (aivMaskView == null) {
        break missingId;
      }

      id = R.id.ask_gift_icon;
      FCImageView askGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (askGiftIcon == null) {
        break missingId;
      }

      id = R.id.ask_gift_layout;
      LinearLayout askGiftLayout = ViewBindings.findChildViewById(rootView, id);
      if (askGiftLayout == null) {
        break missingId;
      }

      id = R.id.ask_gift_send;
      TextView askGiftSend = ViewBindings.findChildViewById(rootView, id);
      if (askGiftSend == null) {
        break missingId;
      }

      id = R.id.ask_gift_text;
      TextView askGiftText = ViewBindings.findChildViewById(rootView, id);
      if (askGiftText == null) {
        break missingId;
      }

      id = R.id.buffering_text;
      TextView bufferingText = ViewBindings.findChildViewById(rootView, id);
      if (bufferingText == null) {
        break missingId;
      }

      id = R.id.call_panel_button;
      TextView callPanelButton = ViewBindings.findChildViewById(rootView, id);
      if (callPanelButton == null) {
        break missingId;
      }

      id = R.id.call_price_layout;
      LinearLayout callPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (callPriceLayout == null) {
        break missingId;
      }

      id = R.id.call_price_text;
      TextView callPriceText = ViewBindings.findChildViewById(rootView, id);
      if (callPriceText == null) {
        break missingId;
      }

      id = R.id.call_status_text;
      TextView callStatusText = ViewBindings.findChildViewById(rootView, id);
      if (callStatusText == null) {
        break missingId;
      }

      id = R.id.call_tip_view;
      TextView callTipView = ViewBindings.findChildViewById(rootView, id);
      if (callTipView == null) {
        break missingId;
      }

      id = R.id.caller_avatar;
      FCHeadImageView callerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (callerAvatar == null) {
        break missingId;
      }

      id = R.id.caller_background;
      View callerBackground = ViewBindings.findChildViewById(rootView, id);
      if (callerBackground == null) {
        break missingId;
      }

      id = R.id.caller_info_layout;
      LinearLayout callerInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (callerInfoLayout == null) {
        break missingId;
      }

      id = R.id.caller_nick_name;
      TextView callerNickName = ViewBindings.findChildViewById(rootView, id);
      if (callerNickName == null) {
        break missingId;
      }

      id = R.id.cancel_call_button;
      TextView cancelCallButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelCallButton == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.experience_card_view;
      TextView experienceCardView = ViewBindings.findChildViewById(rootView, id);
      if (experienceCardView == null) {
        break missingId;
      }

      // The two gift slots are checked one after the other; if only gift_item_view2 is absent, the
      // exception names gift_item_view2 even though gift_item_view1 was found.
      id = R.id.gift_item_view1;
      LiveGiftItemDisplayView giftItemView1 = ViewBindings.findChildViewById(rootView, id);
      if (giftItemView1 == null) {
        break missingId;
      }

      id = R.id.gift_item_view2;
      LiveGiftItemDisplayView giftItemView2 = ViewBindings.findChildViewById(rootView, id);
      if (giftItemView2 == null) {
        break missingId;
      }

      id = R.id.gift_svga_view;
      SVGAImageView giftSvgaView = ViewBindings.findChildViewById(rootView, id);
      if (giftSvgaView == null) {
        break missingId;
      }

      id = R.id.hangup_button;
      TextView hangupButton = ViewBindings.findChildViewById(rootView, id);
      if (hangupButton == null) {
        break missingId;
      }

      id = R.id.induce_tip_layout;
      LinearLayout induceTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (induceTipLayout == null) {
        break missingId;
      }

      id = R.id.induce_tip_text;
      TextView induceTipText = ViewBindings.findChildViewById(rootView, id);
      if (induceTipText == null) {
        break missingId;
      }

      // A missing large_video_container is reported only after every id before it in this order
      // was found.
      id = R.id.large_video_container;
      FrameLayout largeVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (largeVideoContainer == null) {
        break missingId;
      }

      id = R.id.peer_avatar;
      FCHeadImageView peerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (peerAvatar == null) {
        break missingId;
      }

      id = R.id.peer_hang_up_view;
      View peerHangUpView = ViewBindings.findChildViewById(rootView, id);
      if (peerHangUpView == null) {
        break missingId;
      }

      id = R.id.peer_info_layout;
      LinearLayout peerInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (peerInfoLayout == null) {
        break missingId;
      }

      id = R.id.peer_nick_name;
      TextView peerNickName = ViewBindings.findChildViewById(rootView, id);
      if (peerNickName == null) {
        break missingId;
      }

      id = R.id.player_card;
      CardView playerCard = ViewBindings.findChildViewById(rootView, id);
      if (playerCard == null) {
        break missingId;
      }

      id = R.id.player_view;
      // If player_view exists but is not a StyledPlayerView, this assignment throws
      // ClassCastException instead of reaching the missing-view message.
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.promotion_bg_view;
      View promotionBgView = ViewBindings.findChildViewById(rootView, id);
      if (promotionBgView == null) {
        break missingId;
      }

      id = R.id.promotion_button;
      TextView promotionButton = ViewBindings.findChildViewById(rootView, id);
      if (promotionButton == null) {
        break missingId;
      }

      id = R.id.small_video_container;
      FrameLayout smallVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallVideoContainer == null) {
        break missingId;
      }

      id = R.id.switch_camera_button;
      TextView switchCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.user_head_bg_view1;
      View userHeadBgView1 = ViewBindings.findChildViewById(rootView, id);
      if (userHeadBgView1 == null) {
        break missingId;
      }

      id = R.id.user_head_bg_view2;
      View userHeadBgView2 = ViewBindings.findChildViewById(rootView, id);
      if (userHeadBgView2 == null) {
        break missingId;
      }

      // Reached only after all 38 lookups succeeded; the root is cast to FrameLayout without a
      // check, so any other root class throws ClassCastException here.
      return new PhoneCallBinding((FrameLayout) rootView, aivCallView, aivMaskView, askGiftIcon,
          askGiftLayout, askGiftSend, askGiftText, bufferingText, callPanelButton, callPriceLayout,
          callPriceText, callStatusText, callTipView, callerAvatar, callerBackground,
          callerInfoLayout, callerNickName, cancelCallButton, durationText, experienceCardView,
          giftItemView1, giftItemView2, giftSvgaView, hangupButton, induceTipLayout, induceTipText,
          largeVideoContainer, peerAvatar, peerHangUpView, peerInfoLayout, peerNickName, playerCard,
          playerView, promotionBgView, promotionButton, smallVideoContainer, switchCameraButton,
          userHeadBgView1, userHeadBgView2);
    }
    // getResourceName converts the int id into its package:type/entry form, so the message names
    // the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind or inflate never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
