/*
 * Holds typed references to the twenty-eight required child views of the match screen layout,
 * plus its ConstraintLayout root. Either inflate overload builds the tree from
 * R.layout.tanz_layout_activity_match and hands the root to bind. bind checks each child in a
 * fixed order and either returns a fully populated instance or throws. The private constructor is
 * reached only from bind, so every field is set once from a non-null lookup and never changes.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.tanz.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMatchBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; it is kept private and reached only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView animationView1;

  @NonNull
  public final ImageView animationView2;

  @NonNull
  public final ImageView animationView3;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final LinearLayout connectingInfo;

  @NonNull
  public final FCHeadImageView headEnd;

  @NonNull
  public final FCHeadImageView headStart;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView matchIcon;

  @NonNull
  public final ConstraintLayout matchLayout;

  @NonNull
  public final TextView matchState;

  @NonNull
  public final ConstraintLayout matchUsersLayout;

  @NonNull
  public final ConstraintLayout phoneRoot;

  @NonNull
  public final Button topUpButton;

  @NonNull
  public final TextView topUpAccelerate;

  @NonNull
  public final TextView waitingText;

  @NonNull
  public final FrameLayout callViewContainer;

  @NonNull
  public final LinearLayout connectingLayout;

  @NonNull
  public final LinearLayout matchPanel;

  @NonNull
  public final FCHeadImageView matchUserAvatar;

  @NonNull
  public final FrameLayout matchingLayout;

  @NonNull
  public final FCHeadImageView myAvatar;

  @NonNull
  public final ConstraintLayout randomHeadLayout;

  @NonNull
  public final ImageView ripple1;

  @NonNull
  public final ImageView ripple2;

  @NonNull
  public final ImageView ripple3;

  @NonNull
  public final TextView topUpTip;

  @NonNull
  public final TextView waitingTip;

  private ActivityMatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView animationView1, @NonNull ImageView animationView2,
      @NonNull ImageView animationView3, @NonNull ImageView closeView,
      @NonNull LinearLayout connectingInfo, @NonNull FCHeadImageView headEnd,
      @NonNull FCHeadImageView headStart, @NonNull ImageView imageView2,
      @NonNull ImageView matchIcon, @NonNull ConstraintLayout matchLayout,
      @NonNull TextView matchState, @NonNull ConstraintLayout matchUsersLayout,
      @NonNull ConstraintLayout phoneRoot, @NonNull Button topUpButton,
      @NonNull TextView topUpAccelerate, @NonNull TextView waitingText,
      @NonNull FrameLayout callViewContainer, @NonNull LinearLayout connectingLayout,
      @NonNull LinearLayout matchPanel, @NonNull FCHeadImageView matchUserAvatar,
      @NonNull FrameLayout matchingLayout, @NonNull FCHeadImageView myAvatar,
      @NonNull ConstraintLayout randomHeadLayout, @NonNull ImageView ripple1,
      @NonNull ImageView ripple2, @NonNull ImageView ripple3, @NonNull TextView topUpTip,
      @NonNull TextView waitingTip) {
    this.rootView = rootView;
    this.animationView1 = animationView1;
    this.animationView2 = animationView2;
    this.animationView3 = animationView3;
    this.closeView = closeView;
    this.connectingInfo = connectingInfo;
    this.headEnd = headEnd;
    this.headStart = headStart;
    this.imageView2 = imageView2;
    this.matchIcon = matchIcon;
    this.matchLayout = matchLayout;
    this.matchState = matchState;
    this.matchUsersLayout = matchUsersLayout;
    this.phoneRoot = phoneRoot;
    this.topUpButton = topUpButton;
    this.topUpAccelerate = topUpAccelerate;
    this.waitingText = waitingText;
    this.callViewContainer = callViewContainer;
    this.connectingLayout = connectingLayout;
    this.matchPanel = matchPanel;
    this.matchUserAvatar = matchUserAvatar;
    this.matchingLayout = matchingLayout;
    this.myAvatar = myAvatar;
    this.randomHeadLayout = randomHeadLayout;
    this.ripple1 = ripple1;
    this.ripple2 = ripple2;
    this.ripple3 = ripple3;
    this.topUpTip = topUpTip;
    this.waitingTip = waitingTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no parent to turn them into
   * LayoutParams; the caller must supply them when adding the view.
   */
  @NonNull
  public static ActivityMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, even when attachToParent is true. The parent is still given so
    // the inflater can create matching LayoutParams, and attaching is done separately below.
    View root = inflater.inflate(R.layout.tanz_layout_activity_match, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws after the root is already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMatchBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // The labeled block lets each failed check leave with a single break. id always holds the id
    // of the lookup that just failed, so the code after the block can name it. Example: if the
    // three animation views are found but R.id.close yields null, the break skips the return and
    // the message names the close id.
    missingId: {
      id = R.id.animation_view_1;
      ImageView animationView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationView1 == null) {
        break missingId;
      }

      id = R.id.animation_view_2;
      ImageView animationView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationView2 == null) {
        break missingId;
      }

      id = R.id.animation_view_3;
      ImageView animationView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationView3 == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView closeView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.connecting_info;
      LinearLayout connectingInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (connectingInfo == null) {
        break missingId;
      }

      id = R.id.head_end;
      FCHeadImageView headEnd = (FCHeadImageView) ViewBindings.findChildViewById(rootView, id);
      if (headEnd == null) {
        break missingId;
      }

      id = R.id.head_start;
      FCHeadImageView headStart = (FCHeadImageView) ViewBindings.findChildViewById(rootView, id);
      if (headStart == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.match_icon;
      ImageView matchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (matchIcon == null) {
        break missingId;
      }

      id = R.id.match_layout;
      ConstraintLayout matchLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (matchLayout == null) {
        break missingId;
      }

      id = R.id.match_state;
      TextView matchState = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (matchState == null) {
        break missingId;
      }

      id = R.id.match_users_layout;
      ConstraintLayout matchUsersLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (matchUsersLayout == null) {
        break missingId;
      }

      id = R.id.phone_root;
      ConstraintLayout phoneRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneRoot == null) {
        break missingId;
      }

      id = R.id.top_up;
      Button topUpButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (topUpButton == null) {
        break missingId;
      }

      id = R.id.top_up_accelerate;
      TextView topUpAccelerate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topUpAccelerate == null) {
        break missingId;
      }

      id = R.id.waiting_text;
      TextView waitingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (waitingText == null) {
        break missingId;
      }

      id = R.id.call_view_container;
      FrameLayout callViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (callViewContainer == null) {
        break missingId;
      }

      id = R.id.connecting_layout;
      LinearLayout connectingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (connectingLayout == null) {
        break missingId;
      }

      id = R.id.match_panel;
      LinearLayout matchPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (matchPanel == null) {
        break missingId;
      }

      id = R.id.match_user_avatar;
      FCHeadImageView matchUserAvatar = (FCHeadImageView) ViewBindings.findChildViewById(rootView, id);
      if (matchUserAvatar == null) {
        break missingId;
      }

      id = R.id.matching_layout;
      FrameLayout matchingLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (matchingLayout == null) {
        break missingId;
      }

      id = R.id.my_avatar;
      FCHeadImageView myAvatar = (FCHeadImageView) ViewBindings.findChildViewById(rootView, id);
      if (myAvatar == null) {
        break missingId;
      }

      id = R.id.random_head_layout;
      ConstraintLayout randomHeadLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (randomHeadLayout == null) {
        break missingId;
      }

      id = R.id.ripple_1;
      ImageView ripple1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ripple1 == null) {
        break missingId;
      }

      id = R.id.ripple_2;
      ImageView ripple2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ripple2 == null) {
        break missingId;
      }

      id = R.id.ripple_3;
      ImageView ripple3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ripple3 == null) {
        break missingId;
      }

      id = R.id.top_up_tip;
      TextView topUpTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topUpTip == null) {
        break missingId;
      }

      id = R.id.waiting_tip;
      TextView waitingTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (waitingTip == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups are non-null. The root cast happens here, so a root
      // that is not a ConstraintLayout passes every child check and then fails with
      // ClassCastException.
      return new ActivityMatchBinding((ConstraintLayout) rootView, animationView1, animationView2,
          animationView3, closeView, connectingInfo, headEnd, headStart, imageView2, matchIcon,
          matchLayout, matchState, matchUsersLayout, phoneRoot, topUpButton, topUpAccelerate,
          waitingText, callViewContainer, connectingLayout, matchPanel, matchUserAvatar,
          matchingLayout, myAvatar, randomHeadLayout, ripple1, ripple2, ripple3, topUpTip,
          waitingTip);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message shows
    // a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is raised at bind time, before any field could be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
