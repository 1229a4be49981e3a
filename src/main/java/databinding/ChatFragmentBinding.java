/*
 * View binding for the message tab: a status bar spacer, the notification permission tip, the VIP
 * banner, the ad banner and the pull-to-refresh list of conversations.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.evletra.tanz.ui.AdsBannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Typed holder for the message tab layout: the spacer, notification tip, VIP banner, ad banner and
 * the refreshable conversation list.
 */
public final class ChatFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * AdsBannerView is bound with the exact type declared in the layout. A view of another class
   * under this id would fail when bind assigns it.
   */
  @NonNull
  public final AdsBannerView banner;

  @NonNull
  public final TextView notificationTip;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final View statusBarSpace;

  @NonNull
  public final TextView vipBanner;

  private ChatFragmentBinding(@NonNull LinearLayout rootView, @NonNull AdsBannerView banner,
      @NonNull TextView notificationTip, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull View statusBarSpace,
      @NonNull TextView vipBanner) {
    this.rootView = rootView;
    this.banner = banner;
    this.notificationTip = notificationTip;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.statusBarSpace = statusBarSpace;
    this.vipBanner = vipBanner;
  }

  /**
   * Returns the LinearLayout root set by bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are ignored. The caller must give
   * it params when adding it.
   */
  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand, so the inflater returns the layout root, not the
   * parent.
   */
  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_fragment_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks banner, tip, list, refresh, spacer and VIP banner in that order. It either returns a
   * binding whose fields are all non-null or throws.
   */
  @NonNull
  public static ChatFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The id is saved before each findChildViewById call, so after a break it identifies the one
      // that failed.
      id = R.id.banner;
      AdsBannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.notification_tip;
      TextView notificationTip = ViewBindings.findChildViewById(rootView, id);
      if (notificationTip == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The match is by id only. Because the declared type is View, any kind of view with this id
      // passes.
      id = R.id.status_bar_space;
      View statusBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpace == null) {
        break missingId;
      }

      id = R.id.vip_banner;
      TextView vipBanner = ViewBindings.findChildViewById(rootView, id);
      if (vipBanner == null) {
        break missingId;
      }

      // All six children exist at this point, and the cast of the root is the last check.
      return new ChatFragmentBinding((LinearLayout) rootView, banner, notificationTip, recyclerView,
          refreshLayout, statusBarSpace, vipBanner);
    }
    // Example: with vip_banner missing, the other five lookups pass and the thrown message names
    // ":id/vip_banner".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
