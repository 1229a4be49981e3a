/*
 * View binding for the main screen layout: the page ViewPager with the floating lottery view above
 * it, and the bottom bar with the home, message and me tabs and the unread badge.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evletra.tanz.R;
import com.evletra.tanz.ui.lottery.LotteryFloatView;

/**
 * All six children are required under a LinearLayout root; bind fills every public field or
 * throws.
 */
public final class ActivityTanzMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView homeTab;

  @NonNull
  public final LotteryFloatView lotteryView;

  @NonNull
  public final TextView messageTab;

  @NonNull
  public final TextView mineTab;

  @NonNull
  public final TextView unreadBadge;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so every field comes from a successful lookup in bind.
   */
  private ActivityTanzMainBinding(@NonNull LinearLayout rootView, @NonNull TextView homeTab,
      @NonNull LotteryFloatView lotteryView, @NonNull TextView messageTab,
      @NonNull TextView mineTab, @NonNull TextView unreadBadge, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.homeTab = homeTab;
    this.lotteryView = lotteryView;
    this.messageTab = messageTab;
    this.mineTab = mineTab;
    this.unreadBadge = unreadBadge;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTanzMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root takes no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTanzMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.tanz_layout_activity_tanz_main, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTanzMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The lookups run home_tab, lottery_view, message_tab, mine_tab, unread_badge, view_pager, so
    // a layout missing both unread_badge and view_pager reports unread_badge.
    missingId: {
      id = R.id.home_tab;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when the id is absent.
      TextView homeTab = ViewBindings.findChildViewById(rootView, id);
      if (homeTab == null) {
        break missingId;
      }

      id = R.id.lottery_view;
      // The view under lottery_view must be a LotteryFloatView; any other type fails with
      // ClassCastException here.
      LotteryFloatView lotteryView = ViewBindings.findChildViewById(rootView, id);
      if (lotteryView == null) {
        break missingId;
      }

      id = R.id.message_tab;
      TextView messageTab = ViewBindings.findChildViewById(rootView, id);
      if (messageTab == null) {
        break missingId;
      }

      id = R.id.mine_tab;
      TextView mineTab = ViewBindings.findChildViewById(rootView, id);
      if (mineTab == null) {
        break missingId;
      }

      id = R.id.unread_badge;
      TextView unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The view under view_pager must be a ViewPager, or this assignment throws
      // ClassCastException.
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only with all six views found; the root must still be a LinearLayout for the cast.
      return new ActivityTanzMainBinding((LinearLayout) rootView, homeTab, lotteryView, messageTab,
          mineTab, unreadBadge, viewPager);
    }
    // getResourceName gives the readable name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
