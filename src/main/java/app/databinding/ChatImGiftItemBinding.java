/*
 * Binds one gift entry inside a chat list: a RelativeLayout root containing an error image, cost
 * and title texts, a gift icon and an inner layout. inflate builds the item and bind collects all
 * five children, returning a binding only when each exists with the expected type and throwing
 * otherwise.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;

/**
 * 聊天中礼物item
 */
public final class ChatImGiftItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView chatImErrorImage;

  @NonNull
  public final TextView chatImGiftCost;

  /**
   * Declared as FCImageView, so the view under chat_im_gift_icon must be of that class for the
   * typed lookup to succeed.
   */
  @NonNull
  public final FCImageView chatImGiftIcon;

  @NonNull
  public final RelativeLayout chatImGiftLayout;

  @NonNull
  public final TextView chatImGiftTitle;

  private ChatImGiftItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView chatImErrorImage, @NonNull TextView chatImGiftCost,
      @NonNull FCImageView chatImGiftIcon, @NonNull RelativeLayout chatImGiftLayout,
      @NonNull TextView chatImGiftTitle) {
    this.rootView = rootView;
    this.chatImErrorImage = chatImErrorImage;
    this.chatImGiftCost = chatImGiftCost;
    this.chatImGiftIcon = chatImGiftIcon;
    this.chatImGiftLayout = chatImGiftLayout;
    this.chatImGiftTitle = chatImGiftTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatImGiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the explicit addView below runs only when attachToParent is
    // true, so a null parent is allowed only with false.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_chat_content_im_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatImGiftItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is set before each lookup, so a break leaves the first missing view's id; with
    // chat_im_error_image present and chat_im_gift_cost absent, the icon, layout and title are
    // never searched and the message names chat_im_gift_cost.
    missingId: {
      id = R.id.chat_im_error_image;
      ImageView chatImErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (chatImErrorImage == null) {
        break missingId;
      }

      id = R.id.chat_im_gift_cost;
      TextView chatImGiftCost = ViewBindings.findChildViewById(rootView, id);
      if (chatImGiftCost == null) {
        break missingId;
      }

      id = R.id.chat_im_gift_icon;
      FCImageView chatImGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatImGiftIcon == null) {
        break missingId;
      }

      id = R.id.chat_im_gift_layout;
      RelativeLayout chatImGiftLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatImGiftLayout == null) {
        break missingId;
      }

      id = R.id.chat_im_gift_title;
      TextView chatImGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatImGiftTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must itself be a RelativeLayout; chatImGiftLayout
      // is a separate child found by id.
      return new ChatImGiftItemBinding((RelativeLayout) rootView, chatImErrorImage, chatImGiftCost,
          chatImGiftIcon, chatImGiftLayout, chatImGiftTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
