/*
 * View binding for the discover tab: the closable pay tip bar, and under the pull-to-refresh
 * layout an app bar with the banner pager, its dots and the region indicator, above the pager of
 * region pages.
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
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.evletra.tanz.R;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for the discover tab. Ten required children are checked in bind before the private
 * constructor runs, so every public view field is non-null once the binding exists.
 */
public final class DiscoverTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator anchorRegionList;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout bannerIndicatorLayout;

  /**
   * The banner pager is the older ViewPager class, while regionAnchorViewPager below is a
   * ViewPager2. The first therefore takes a PagerAdapter and the second a RecyclerView.Adapter.
   */
  @NonNull
  public final ViewPager bannerViewPager;

  @NonNull
  public final ImageView payTipClose;

  @NonNull
  public final LinearLayout payTipLayout;

  @NonNull
  public final TextView payTipText;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ViewPager2 regionAnchorViewPager;

  private DiscoverTabBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator anchorRegionList, @NonNull AppBarLayout appBarLayout,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout bannerIndicatorLayout,
      @NonNull ViewPager bannerViewPager, @NonNull ImageView payTipClose,
      @NonNull LinearLayout payTipLayout, @NonNull TextView payTipText,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull ViewPager2 regionAnchorViewPager) {
    this.rootView = rootView;
    this.anchorRegionList = anchorRegionList;
    this.appBarLayout = appBarLayout;
    this.bannerContainer = bannerContainer;
    this.bannerIndicatorLayout = bannerIndicatorLayout;
    this.bannerViewPager = bannerViewPager;
    this.payTipClose = payTipClose;
    this.payTipLayout = payTipLayout;
    this.payTipText = payTipText;
    this.refreshLayout = refreshLayout;
    this.regionAnchorViewPager = regionAnchorViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root is built without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached whatever the flag, then attached by hand, so bind gets the tab root
    // itself. A non-null parent still lends layout params.
    View root = inflater.inflate(R.layout.tanz_layout_fragment_discover_tab, parent, false);
    // With attachToParent true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverTabBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Checks run alphabetically by id name, matching field order, and the first missing id is
      // reported. For example, a layout lacking both pay_tip_text and refresh_layout fails at
      // pay_tip_text.
      id = R.id.anchor_region_list;
      MagicIndicator anchorRegionList = ViewBindings.findChildViewById(rootView, id);
      if (anchorRegionList == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.banner_indicator_layout;
      LinearLayout bannerIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerIndicatorLayout == null) {
        break missingId;
      }

      // Each lookup is typed to its field's class. If the layout used a ViewPager2 here, or a
      // ViewPager for region_anchor_view_pager, the assignment would throw ClassCastException
      // rather than reach the missing-view path.
      id = R.id.banner_view_pager;
      ViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      id = R.id.pay_tip_close;
      ImageView payTipClose = ViewBindings.findChildViewById(rootView, id);
      if (payTipClose == null) {
        break missingId;
      }

      id = R.id.pay_tip_layout;
      LinearLayout payTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (payTipLayout == null) {
        break missingId;
      }

      id = R.id.pay_tip_text;
      TextView payTipText = ViewBindings.findChildViewById(rootView, id);
      if (payTipText == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.region_anchor_view_pager;
      ViewPager2 regionAnchorViewPager = ViewBindings.findChildViewById(rootView, id);
      if (regionAnchorViewPager == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new DiscoverTabBinding((LinearLayout) rootView, anchorRegionList, appBarLayout,
          bannerContainer, bannerIndicatorLayout, bannerViewPager, payTipClose, payTipLayout,
          payTipText, refreshLayout, regionAnchorViewPager);
    }
    // Reached only after a break, so id is the failed lookup, and the exception message carries
    // its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
