/*
 * View binding for the emoji panel put into the chat page: one container into which the emoji
 * fragment is placed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * Pairs the emoji panel's root with its one required child. The constructor is private, so a
 * binding can only come from bind after that child was found.
 */
public final class EmojiPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout chatboxRoomEmojiGroup;

  private EmojiPanelBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout chatboxRoomEmojiGroup) {
    this.rootView = rootView;
    this.chatboxRoomEmojiGroup = chatboxRoomEmojiGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout's own root instead of the
    // parent. Attaching happens by hand below, and passing true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.tanz_layout_view_emoji_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.chatbox_room_emoji_group;
      // findChildViewById looks among the root's descendants and returns null when the id is
      // absent, which sends control past the return to the throw.
      FrameLayout chatboxRoomEmojiGroup = ViewBindings.findChildViewById(rootView, id);
      if (chatboxRoomEmojiGroup == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new EmojiPanelBinding((FrameLayout) rootView, chatboxRoomEmojiGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
