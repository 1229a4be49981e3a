/*
 * Binds a profile layout rooted in a ConstraintLayout and keeps final references to thirty-eight
 * of its views, grouped by the ids ads, balance, disturb, head, likes, setting, vip and whatsapp,
 * plus several spacing views. inflate loads the layout and calls bind. bind resolves thirty-seven
 * ids in a fixed sequence, stops at the first one not found and throws with its resource name.
 * Otherwise bind passes everything to the private constructor. The root is stored twice, as
 * rootView and as content, so both always refer to the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.base.ui.view.IosSwitchView;
import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.tanz.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * This is the inflated root, returned by getRoot. bind also passes it as content.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView adsDesc;

  @NonNull
  public final ConstraintLayout adsLayout;

  @NonNull
  public final ImageView adsLogo;

  @NonNull
  public final ImageView adsMore;

  @NonNull
  public final TextView adsTitle;

  @NonNull
  public final ImageView balanceArrow;

  @NonNull
  public final TextView balanceCount;

  @NonNull
  public final ConstraintLayout balanceLayout;

  @NonNull
  public final ImageView balanceView;

  @NonNull
  public final ConstraintLayout disturbLayout;

  /**
   * disturbSwitch is typed as IosSwitchView, so the view under disturb_switch must be that class
   * or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final IosSwitchView disturbSwitch;

  @NonNull
  public final ImageView disturbView;

  @NonNull
  public final ImageView feedbackArrow;

  @NonNull
  public final ConstraintLayout footLayout;

  @NonNull
  public final ConstraintLayout headLayout;

  @NonNull
  public final LinearLayout headMainLayout;

  /**
   * headView must be an FCHeadImageView in the layout. A view of another class under head_view
   * fails the cast in bind.
   */
  @NonNull
  public final FCHeadImageView headView;

  @NonNull
  public final ImageView likesArrow;

  @NonNull
  public final TextView likesCount;

  @NonNull
  public final ConstraintLayout likesLayout;

  @NonNull
  public final ImageView likesView;

  @NonNull
  public final NestedScrollView menuLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout openVipLayout;

  /**
   * content is never looked up by id. bind assigns the root view itself, so content == rootView
   * for every instance.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ConstraintLayout settingLayout;

  @NonNull
  public final ImageView settingView;

  /**
   * This field is bound from the resource id settting_arrow, so searching the layout for the field
   * name will not find it.
   */
  @NonNull
  public final ImageView settingArrow;

  /**
   * spaceView and topLay are typed as plain View, so any view class under space_view or top_lay
   * satisfies the lookup, and callers get only View methods.
   */
  @NonNull
  public final View spaceView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final View topLay;

  @NonNull
  public final TextView ucodeView;

  @NonNull
  public final TextView vipExpiredText;

  @NonNull
  public final ImageView vipHead;

  /**
   * vipLogo is bound as a TextView, so only TextView methods are available on it.
   */
  @NonNull
  public final TextView vipLogo;

  @NonNull
  public final ImageView vipView;

  @NonNull
  public final ConstraintLayout whatsappLayout;

  @NonNull
  public final ImageView whatsappView;

  /**
   * The constructor is private, so instances come only from bind. bind reaches it only after every
   * lookup returned non-null, so none of the final fields is null.
   */
  private FragmentProfileBinding(@NonNull ConstraintLayout rootView, @NonNull TextView adsDesc,
      @NonNull ConstraintLayout adsLayout, @NonNull ImageView adsLogo, @NonNull ImageView adsMore,
      @NonNull TextView adsTitle, @NonNull ImageView balanceArrow, @NonNull TextView balanceCount,
      @NonNull ConstraintLayout balanceLayout, @NonNull ImageView balanceView,
      @NonNull ConstraintLayout disturbLayout, @NonNull IosSwitchView disturbSwitch,
      @NonNull ImageView disturbView, @NonNull ImageView feedbackArrow,
      @NonNull ConstraintLayout footLayout, @NonNull ConstraintLayout headLayout,
      @NonNull LinearLayout headMainLayout, @NonNull FCHeadImageView headView,
      @NonNull ImageView likesArrow, @NonNull TextView likesCount,
      @NonNull ConstraintLayout likesLayout, @NonNull ImageView likesView,
      @NonNull NestedScrollView menuLayout, @NonNull TextView name,
      @NonNull LinearLayout openVipLayout, @NonNull ConstraintLayout content,
      @NonNull ConstraintLayout settingLayout, @NonNull ImageView settingView,
      @NonNull ImageView settingArrow, @NonNull View spaceView, @NonNull Space spacer,
      @NonNull View topLay, @NonNull TextView ucodeView, @NonNull TextView vipExpiredText,
      @NonNull ImageView vipHead, @NonNull TextView vipLogo, @NonNull ImageView vipView,
      @NonNull ConstraintLayout whatsappLayout, @NonNull ImageView whatsappView) {
    this.rootView = rootView;
    this.adsDesc = adsDesc;
    this.adsLayout = adsLayout;
    this.adsLogo = adsLogo;
    this.adsMore = adsMore;
    this.adsTitle = adsTitle;
    this.balanceArrow = balanceArrow;
    this.balanceCount = balanceCount;
    this.balanceLayout = balanceLayout;
    this.balanceView = balanceView;
    this.disturbLayout = disturbLayout;
    this.disturbSwitch = disturbSwitch;
    this.disturbView = disturbView;
    this.feedbackArrow = feedbackArrow;
    this.footLayout = footLayout;
    this.headLayout = headLayout;
    this.headMainLayout = headMainLayout;
    this.headView = headView;
    this.likesArrow = likesArrow;
    this.likesCount = likesCount;
    this.likesLayout = likesLayout;
    this.likesView = likesView;
    this.menuLayout = menuLayout;
    this.name = name;
    this.openVipLayout = openVipLayout;
    this.content = content;
    this.settingLayout = settingLayout;
    this.settingView = settingView;
    this.settingArrow = settingArrow;
    this.spaceView = spaceView;
    this.spacer = spacer;
    this.topLay = topLay;
    this.ucodeView = ucodeView;
    this.vipExpiredText = vipExpiredText;
    this.vipHead = vipHead;
    this.vipLogo = vipLogo;
    this.vipView = vipView;
    this.whatsappLayout = whatsappLayout;
    this.whatsappView = whatsappView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this three-argument inflate is declared, so callers must state a parent and whether to
    // attach. The parent supplies layout params and must be non-null when attachToParent is true,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.tanz_layout_fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block with the id of the missing view.
    int id;
    // The labeled block gives every failed lookup one shared exit. A break skips the constructor
    // call and falls through to the throw, with id still holding the failing id.
    missingId: {
      // Lookups run in the order listed. When several ids are missing, only the first in this
      // order is reported, so reordering these steps changes which id appears in the message.
      id = R.id.ads_desc;
      TextView adsDesc = ViewBindings.findChildViewById(rootView, id);
      if (adsDesc == null) {
        break missingId;
      }

      id = R.id.ads_layout;
      ConstraintLayout adsLayout = ViewBindings.findChildViewById(rootView, id);
      if (adsLayout == null) {
        break missingId;
      }

      id = R.id.ads_logo;
      ImageView adsLogo = ViewBindings.findChildViewById(rootView, id);
      if (adsLogo == null) {
        break missingId;
      }

      id = R.id.ads_more;
      ImageView adsMore = ViewBindings.findChildViewById(rootView, id);
      if (adsMore == null) {
        break missingId;
      }

      id = R.id.ads_title;
      TextView adsTitle = ViewBindings.findChildViewById(rootView, id);
      if (adsTitle == null) {
        break missingId;
      }

      id = R.id.balance_arrow;
      ImageView balanceArrow = ViewBindings.findChildViewById(rootView, id);
      if (balanceArrow == null) {
        break missingId;
      }

      id = R.id.balance_count;
      TextView balanceCount = ViewBindings.findChildViewById(rootView, id);
      if (balanceCount == null) {
        break missingId;
      }

      id = R.id.balance_layout;
      ConstraintLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }

      id = R.id.balance_view;
      ImageView balanceView = ViewBindings.findChildViewById(rootView, id);
      if (balanceView == null) {
        break missingId;
      }

      id = R.id.disturb_layout;
      ConstraintLayout disturbLayout = ViewBindings.findChildViewById(rootView, id);
      if (disturbLayout == null) {
        break missingId;
      }

      id = R.id.disturb_switch;
      IosSwitchView disturbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (disturbSwitch == null) {
        break missingId;
      }

      id = R.id.disturb_view;
      ImageView disturbView = ViewBindings.findChildViewById(rootView, id);
      if (disturbView == null) {
        break missingId;
      }

      id = R.id.feedback_arrow;
      ImageView feedbackArrow = ViewBindings.findChildViewById(rootView, id);
      if (feedbackArrow == null) {
        break missingId;
      }

      id = R.id.foot_layout;
      ConstraintLayout footLayout = ViewBindings.findChildViewById(rootView, id);
      if (footLayout == null) {
        break missingId;
      }

      id = R.id.head_layout;
      // Lookups search beneath rootView and reach any depth, so a view nested inside headLayout or
      // another group is found directly by its own id.
      ConstraintLayout headLayout = ViewBindings.findChildViewById(rootView, id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.head_main_layout;
      LinearLayout headMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (headMainLayout == null) {
        break missingId;
      }

      id = R.id.head_view;
      FCHeadImageView headView = ViewBindings.findChildViewById(rootView, id);
      if (headView == null) {
        break missingId;
      }

      id = R.id.likes_arrow;
      ImageView likesArrow = ViewBindings.findChildViewById(rootView, id);
      if (likesArrow == null) {
        break missingId;
      }

      id = R.id.likes_count;
      TextView likesCount = ViewBindings.findChildViewById(rootView, id);
      if (likesCount == null) {
        break missingId;
      }

      id = R.id.likes_layout;
      ConstraintLayout likesLayout = ViewBindings.findChildViewById(rootView, id);
      if (likesLayout == null) {
        break missingId;
      }

      id = R.id.likes_view;
      ImageView likesView = ViewBindings.findChildViewById(rootView, id);
      if (likesView == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      // menuLayout is a NestedScrollView. Views inside it are still found by id from the root, so
      // the later lookups do not depend on it.
      NestedScrollView menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.open_vip_layout;
      LinearLayout openVipLayout = ViewBindings.findChildViewById(rootView, id);
      if (openVipLayout == null) {
        break missingId;
      }

      // The root is cast here, without a lookup, in the middle of the sequence. A root that is not
      // a ConstraintLayout throws ClassCastException only after the twenty-four earlier lookups
      // pass, before any remaining id is checked.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.setting_layout;
      ConstraintLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.setting_view;
      ImageView settingView = ViewBindings.findChildViewById(rootView, id);
      if (settingView == null) {
        break missingId;
      }

      // The id is settting_arrow while the field is settingArrow. Renaming either side means
      // updating this line to match.
      id = R.id.settting_arrow;
      ImageView settingArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingArrow == null) {
        break missingId;
      }

      id = R.id.space_view;
      View spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }

      id = R.id.ucode_view;
      TextView ucodeView = ViewBindings.findChildViewById(rootView, id);
      if (ucodeView == null) {
        break missingId;
      }

      id = R.id.vip_expired_text;
      TextView vipExpiredText = ViewBindings.findChildViewById(rootView, id);
      if (vipExpiredText == null) {
        break missingId;
      }

      id = R.id.vip_head;
      ImageView vipHead = ViewBindings.findChildViewById(rootView, id);
      if (vipHead == null) {
        break missingId;
      }

      id = R.id.vip_logo;
      TextView vipLogo = ViewBindings.findChildViewById(rootView, id);
      if (vipLogo == null) {
        break missingId;
      }

      id = R.id.vip_view;
      ImageView vipView = ViewBindings.findChildViewById(rootView, id);
      if (vipView == null) {
        break missingId;
      }

      id = R.id.whatsapp_layout;
      ConstraintLayout whatsappLayout = ViewBindings.findChildViewById(rootView, id);
      if (whatsappLayout == null) {
        break missingId;
      }

      id = R.id.whatsapp_view;
      ImageView whatsappView = ViewBindings.findChildViewById(rootView, id);
      if (whatsappView == null) {
        break missingId;
      }

      // All thirty-eight fields are passed by position, in the constructor's order. Many arguments
      // share a type, such as ImageView and ConstraintLayout, so a swapped pair would still
      // compile and would bind the wrong view.
      return new FragmentProfileBinding((ConstraintLayout) rootView, adsDesc, adsLayout, adsLogo,
          adsMore, adsTitle, balanceArrow, balanceCount, balanceLayout, balanceView, disturbLayout,
          disturbSwitch, disturbView, feedbackArrow, footLayout, headLayout, headMainLayout,
          headView, likesArrow, likesCount, likesLayout, likesView, menuLayout, name, openVipLayout,
          content, settingLayout, settingView, settingArrow, spaceView, spacer, topLay, ucodeView,
          vipExpiredText, vipHead, vipLogo, vipView, whatsappLayout, whatsappView);
    }
    // Example: if vip_logo is absent, every earlier lookup succeeded and id equals R.id.vip_logo
    // at the break. getResourceName then yields a name ending in :id/vip_logo, which is appended
    // to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
