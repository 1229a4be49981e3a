/*
 * Binds a list-item layout with a ConstraintLayout root, holding a prize image and name plus a
 * group of free-call views: a container, an image, a content layout, and a content image and text.
 * inflate loads the layout and calls bind. bind looks up eight child ids in order and builds the
 * holder, or throws naming the first missing id. Several fields drop the lottery_prize_item prefix
 * of their ids, so field names and id names differ.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;

public final class ListItemLotteryPrizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lotteryPrizeItemFreeCall;

  @NonNull
  public final ImageView lotteryPrizeItemFreeCallContentImg;

  /**
   * freeCallContentLayout is bound from the id lottery_prize_item_free_call_content_lay, whose
   * last word is shortened compared with the field name.
   */
  @NonNull
  public final ConstraintLayout freeCallContentLayout;

  @NonNull
  public final TextView freeCallContentText;

  /**
   * freeCallImg and prizeItemImg are FCImageView, so the views under those ids must be that class
   * for bind to succeed.
   */
  @NonNull
  public final FCImageView freeCallImg;

  @NonNull
  public final FCImageView prizeItemImg;

  @NonNull
  public final TextView prizeItemName;

  /**
   * prizeItemRoot is found by searching below the root, so it is a separate view under
   * lottery_prize_item_root and not the rootView returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout prizeItemRoot;

  private ListItemLotteryPrizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lotteryPrizeItemFreeCall,
      @NonNull ImageView lotteryPrizeItemFreeCallContentImg,
      @NonNull ConstraintLayout freeCallContentLayout, @NonNull TextView freeCallContentText,
      @NonNull FCImageView freeCallImg, @NonNull FCImageView prizeItemImg,
      @NonNull TextView prizeItemName, @NonNull ConstraintLayout prizeItemRoot) {
    this.rootView = rootView;
    this.lotteryPrizeItemFreeCall = lotteryPrizeItemFreeCall;
    this.lotteryPrizeItemFreeCallContentImg = lotteryPrizeItemFreeCallContentImg;
    this.freeCallContentLayout = freeCallContentLayout;
    this.freeCallContentText = freeCallContentText;
    this.freeCallImg = freeCallImg;
    this.prizeItemImg = prizeItemImg;
    this.prizeItemName = prizeItemName;
    this.prizeItemRoot = prizeItemRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLotteryPrizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the item take layout params from the
    // parent without being added to it. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_lottery_prize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLotteryPrizeBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block with the id of the missing view.
    int id;
    // On a break, id still holds the id of the lookup that failed, and control resumes at the
    // throw below.
    missingId: {
      id = R.id.lottery_prize_item_free_call;
      ConstraintLayout lotteryPrizeItemFreeCall = ViewBindings.findChildViewById(rootView, id);
      if (lotteryPrizeItemFreeCall == null) {
        break missingId;
      }

      id = R.id.lottery_prize_item_free_call_content_img;
      ImageView lotteryPrizeItemFreeCallContentImg = ViewBindings.findChildViewById(rootView, id);
      if (lotteryPrizeItemFreeCallContentImg == null) {
        break missingId;
      }

      id = R.id.lottery_prize_item_free_call_content_lay;
      ConstraintLayout freeCallContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeCallContentLayout == null) {
        break missingId;
      }

      id = R.id.lottery_prize_item_free_call_content_text;
      TextView freeCallContentText = ViewBindings.findChildViewById(rootView, id);
      if (freeCallContentText == null) {
        break missingId;
      }

      id = R.id.lottery_prize_item_free_call_img;
      FCImageView freeCallImg = ViewBindings.findChildViewById(rootView, id);
      if (freeCallImg == null) {
        break missingId;
      }

      id = R.id.lottery_prize_item_img;
      FCImageView prizeItemImg = ViewBindings.findChildViewById(rootView, id);
      if (prizeItemImg == null) {
        break missingId;
      }

      id = R.id.lottery_prize_item_name;
      TextView prizeItemName = ViewBindings.findChildViewById(rootView, id);
      if (prizeItemName == null) {
        break missingId;
      }

      // This lookup runs last, so the item is built only after all seven free-call and prize views
      // above have been found.
      id = R.id.lottery_prize_item_root;
      ConstraintLayout prizeItemRoot = ViewBindings.findChildViewById(rootView, id);
      if (prizeItemRoot == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eight lookups succeed. A root of
      // another class is therefore reported as ClassCastException rather than as a missing id.
      return new ListItemLotteryPrizeBinding((ConstraintLayout) rootView,
          lotteryPrizeItemFreeCall, lotteryPrizeItemFreeCallContentImg, freeCallContentLayout,
          freeCallContentText, freeCallImg, prizeItemImg, prizeItemName, prizeItemRoot);
    }
    // Example: if lottery_prize_item_img is missing, the five earlier lookups passed and id equals
    // R.id.lottery_prize_item_img. The message then ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
