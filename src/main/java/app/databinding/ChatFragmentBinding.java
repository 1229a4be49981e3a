/*
 * View binding for the chat page: a keyboard-aware root (also reached as rootLayout) holding the
 * message list (in a pull-to-refresh layout, with a loading view, a scroll tip and the other
 * user's avatar) with the floating hearts, the input bar with its buttons, the input mask and the
 * emoji panel container.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.evletra.tanz.base.view.FloatHeartLayout;
import com.evletra.tanz.base.view.KeyboardLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Fifteen required child views are looked up in bind. The root itself fills both rootView and
 * rootLayout, so the binding carries seventeen view fields in all, and none is null once the
 * constructor has run.
 */
public final class ChatFragmentBinding implements ViewBinding {
  @NonNull
  private final KeyboardLayout rootView;

  @NonNull
  public final TextView callButton;

  @NonNull
  public final FrameLayout chatListLayout;

  @NonNull
  public final EditText editInput;

  @NonNull
  public final TextView emojiButton;

  @NonNull
  public final FrameLayout emojiContainer;

  @NonNull
  public final FloatHeartLayout floatHeartLayout;

  @NonNull
  public final TextView giftButton;

  @NonNull
  public final View inputMask;

  @NonNull
  public final TextView pickMediaButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView sendButton;

  /**
   * Same object as rootView. It is not looked up by id but taken from the cast root in bind, and
   * it gives public access to the root alongside getRoot.
   */
  @NonNull
  public final KeyboardLayout rootLayout;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView scrollTipView;

  private ChatFragmentBinding(@NonNull KeyboardLayout rootView, @NonNull TextView callButton,
      @NonNull FrameLayout chatListLayout, @NonNull EditText editInput,
      @NonNull TextView emojiButton, @NonNull FrameLayout emojiContainer,
      @NonNull FloatHeartLayout floatHeartLayout, @NonNull TextView giftButton,
      @NonNull View inputMask, @NonNull TextView pickMediaButton,
      @NonNull RecyclerView recyclerView, @NonNull TextView sendButton,
      @NonNull KeyboardLayout rootLayout, @NonNull ImageView avatarView,
      @NonNull ProgressBar loadingView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView scrollTipView) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.chatListLayout = chatListLayout;
    this.editInput = editInput;
    this.emojiButton = emojiButton;
    this.emojiContainer = emojiContainer;
    this.floatHeartLayout = floatHeartLayout;
    this.giftButton = giftButton;
    this.inputMask = inputMask;
    this.pickMediaButton = pickMediaButton;
    this.recyclerView = recyclerView;
    this.sendButton = sendButton;
    this.rootLayout = rootLayout;
    this.avatarView = avatarView;
    this.loadingView = loadingView;
    this.refreshLayout = refreshLayout;
    this.scrollTipView = scrollTipView;
  }

  @Override
  @NonNull
  public KeyboardLayout getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument overload here, so callers always pass a parent (or null) and the
   * attach flag.
   */
  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned root, not the parent, reaches bind. A non-null parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.tanz_layout_fragment_chat, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Checks run in this fixed order, call_button first and scroll_tip_view last, and the
      // earliest missing one is reported. For example, a layout lacking both gift_button and
      // send_button reports gift_button, because the gift lookup comes first.
      id = R.id.call_button;
      TextView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.chat_list_layout;
      FrameLayout chatListLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatListLayout == null) {
        break missingId;
      }

      id = R.id.edit_input;
      EditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.emoji_button;
      TextView emojiButton = ViewBindings.findChildViewById(rootView, id);
      if (emojiButton == null) {
        break missingId;
      }

      id = R.id.emoji_container;
      FrameLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.float_heart_layout;
      FloatHeartLayout floatHeartLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatHeartLayout == null) {
        break missingId;
      }

      id = R.id.gift_button;
      TextView giftButton = ViewBindings.findChildViewById(rootView, id);
      if (giftButton == null) {
        break missingId;
      }

      id = R.id.input_mask;
      View inputMask = ViewBindings.findChildViewById(rootView, id);
      if (inputMask == null) {
        break missingId;
      }

      id = R.id.pick_media_button;
      TextView pickMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (pickMediaButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.send_button;
      TextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // These last four views are required like the rest, so a missing avatar, loading view,
      // refresh layout or scroll tip aborts the whole bind. A view of the wrong class throws
      // ClassCastException at its assignment rather than being reported as missing.
      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.scroll_tip_view;
      TextView scrollTipView = ViewBindings.findChildViewById(rootView, id);
      if (scrollTipView == null) {
        break missingId;
      }

      // The root must be a KeyboardLayout, or this cast throws ClassCastException before the
      // constructor runs. The cast on the next line applies to the same object, so rootView and
      // rootLayout are always identical.
      KeyboardLayout rootLayout = (KeyboardLayout) rootView;

      return new ChatFragmentBinding((KeyboardLayout) rootView, callButton, chatListLayout,
          editInput, emojiButton, emojiContainer, floatHeartLayout, giftButton, inputMask,
          pickMediaButton, recyclerView, sendButton, rootLayout, avatarView, loadingView,
          refreshLayout, scrollTipView);
    }
    // Every path here comes from a break, so id still names the failed lookup. getResourceName
    // converts it to the package:type/entry form used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
