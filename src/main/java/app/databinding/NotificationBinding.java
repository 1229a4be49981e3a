/*
 * View binding for the system notification screen: toolbar, the pull-to-refresh list of notices
 * with its empty container, and the input bar with its progress and panel controls.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Holds the thirteen child views of the notification screen layout plus its LinearLayout root;
 * instances come only from bind, which both inflate overloads also end in, so every public field
 * is non-null once an instance exists.
 */
public final class NotificationBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot; it is the one view that bind casts instead of
   * looking up.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final EditText input;

  @NonNull
  public final View inputMask;

  @NonNull
  public final FrameLayout panelContainer;

  @NonNull
  public final RecyclerView panelList;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressButton;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView switchPanelButton;

  @NonNull
  public final TextView togglePanelButton;

  @NonNull
  public final Toolbar toolbar;

  private NotificationBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView chatList,
      @NonNull FrameLayout emptyContainer, @NonNull EditText input, @NonNull View inputMask,
      @NonNull FrameLayout panelContainer, @NonNull RecyclerView panelList,
      @NonNull ProgressBar progressBar, @NonNull TextView progressButton,
      @NonNull LinearLayout progressLayout, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView switchPanelButton, @NonNull TextView togglePanelButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.chatList = chatList;
    this.emptyContainer = emptyContainer;
    this.input = input;
    this.inputMask = inputMask;
    this.panelContainer = panelContainer;
    this.panelList = panelList;
    this.progressBar = progressBar;
    this.progressButton = progressButton;
    this.progressLayout = progressLayout;
    this.refreshLayout = refreshLayout;
    this.switchPanelButton = switchPanelButton;
    this.togglePanelButton = togglePanelButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attachToParent is true, lets the parent supply layout params
    // while the view is added separately below.
    View root = inflater.inflate(R.layout.tanz_layout_activity_system_notification, parent, false);
    // When attachToParent is true the parent must be non-null, since parent.addView is called on
    // it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing child still throws but leaves the root already
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static NotificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The ids are checked in this fixed order, so when several are missing the message names the
      // earliest one; with both chat_list and toolbar absent it reports chat_list.
      id = R.id.chat_list;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when no descendant carries the id.
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_mask;
      View inputMask = ViewBindings.findChildViewById(rootView, id);
      if (inputMask == null) {
        break missingId;
      }

      id = R.id.panel_container;
      FrameLayout panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      id = R.id.panel_list;
      RecyclerView panelList = ViewBindings.findChildViewById(rootView, id);
      if (panelList == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_button;
      TextView progressButton = ViewBindings.findChildViewById(rootView, id);
      if (progressButton == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.switch_panel_button;
      TextView switchPanelButton = ViewBindings.findChildViewById(rootView, id);
      if (switchPanelButton == null) {
        break missingId;
      }

      id = R.id.toggle_panel_button;
      TextView togglePanelButton = ViewBindings.findChildViewById(rootView, id);
      if (togglePanelButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root class fails here
      // with a ClassCastException even after every lookup succeeded.
      return new NotificationBinding((LinearLayout) rootView, chatList, emptyContainer, input,
          inputMask, panelContainer, panelList, progressBar, progressButton, progressLayout,
          refreshLayout, switchPanelButton, togglePanelButton, toolbar);
    }
    // getResourceName gives the full package:type/entry name, so a missing input field produces a
    // message ending in id/input.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the NullPointerException; it reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
