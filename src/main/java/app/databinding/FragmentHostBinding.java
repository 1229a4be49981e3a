/*
 * View binding for the home tab: a top bar with the Discover and Liked tabs and the match button,
 * over the pager that holds the two pages.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evletra.tanz.R;

/**
 * Holds the home tab root with its five required children. Instances exist only after bind has
 * found every one of them.
 */
public final class FragmentHostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView discoverTab;

  @NonNull
  public final ViewPager2 hostViewPager;

  @NonNull
  public final TextView likedTab;

  @NonNull
  public final TextView matchButton;

  @NonNull
  public final LinearLayout topBar;

  private FragmentHostBinding(@NonNull LinearLayout rootView, @NonNull TextView discoverTab,
      @NonNull ViewPager2 hostViewPager, @NonNull TextView likedTab,
      @NonNull TextView matchButton, @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.discoverTab = discoverTab;
    this.hostViewPager = hostViewPager;
    this.likedTab = likedTab;
    this.matchButton = matchButton;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate hands back the layout root rather than the parent. The
    // optional addView then attaches it, and a null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.tanz_layout_fragment_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHostBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. A failed lookup breaks out of the labelled block with id
    // still set, which skips the return and leaves the throw below to name that view.
    int id;
    missingId: {
      // The five lookups run in the order discover_tab, host_view_pager, liked_tab, match_button,
      // top_bar. If only top_bar is missing, four succeed before the break.
      id = R.id.discover_tab;
      TextView discoverTab = ViewBindings.findChildViewById(rootView, id);
      if (discoverTab == null) {
        break missingId;
      }

      id = R.id.host_view_pager;
      ViewPager2 hostViewPager = ViewBindings.findChildViewById(rootView, id);
      if (hostViewPager == null) {
        break missingId;
      }

      id = R.id.liked_tab;
      TextView likedTab = ViewBindings.findChildViewById(rootView, id);
      if (likedTab == null) {
        break missingId;
      }

      id = R.id.match_button;
      TextView matchButton = ViewBindings.findChildViewById(rootView, id);
      if (matchButton == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new FragmentHostBinding((LinearLayout) rootView, discoverTab, hostViewPager,
          likedTab, matchButton, topBar);
    }
    // getResourceName turns the numeric id into a name of the form package:id/top_bar, so the
    // message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
