/*
 * Binds a prompt tips list item holding a title and a description text. inflate creates the item
 * view and hands it to bind, which requires both children and returns a binding over the
 * ConstraintLayout root, or throws naming the absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * 提示列表项
 */
public final class PromptTipsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView payTipsDesc;

  @NonNull
  public final TextView payTipsTitle;

  private PromptTipsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView payTipsDesc, @NonNull TextView payTipsTitle) {
    this.rootView = rootView;
    this.payTipsDesc = payTipsDesc;
    this.payTipsTitle = payTipsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptTipsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is attached to parent only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tanz_layout_list_item_prompt_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptTipsItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The description is looked up before the title, so when both are absent the exception names
    // pay_tips_desc.
    missingId: {
      id = R.id.pay_tips_desc;
      TextView payTipsDesc = ViewBindings.findChildViewById(rootView, id);
      if (payTipsDesc == null) {
        break missingId;
      }

      id = R.id.pay_tips_title;
      TextView payTipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (payTipsTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast even after both children are found.
      return new PromptTipsItemBinding((ConstraintLayout) rootView, payTipsDesc, payTipsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
