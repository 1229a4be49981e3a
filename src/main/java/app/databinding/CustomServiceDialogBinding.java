/*
 * Binds the custom service dialog: cancel, function and tips areas, each with text and layout
 * children, around a ConstraintLayout root. inflate builds the tree and bind resolves twelve
 * children in field order, stopping at the first missing one and throwing with its resource name.
 * rootLayout is the same object as the root, exposed as a public field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * 自定义服务布局
 */
public final class CustomServiceDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cancelLayout;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final TextView coinsDesc;

  @NonNull
  public final LinearLayout coinsLayout;

  @NonNull
  public final TextView contactUs;

  /**
   * Held as a plain View, so any view type under faq_line satisfies the lookup.
   */
  @NonNull
  public final View faqLine;

  @NonNull
  public final TextView faqView;

  @NonNull
  public final ConstraintLayout funcLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout tipsLayout;

  @NonNull
  public final TextView tipsTitle;

  @NonNull
  public final TextView vipDesc;

  @NonNull
  public final LinearLayout vipLayout;

  private CustomServiceDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cancelLayout, @NonNull TextView cancelView,
      @NonNull TextView coinsDesc, @NonNull LinearLayout coinsLayout, @NonNull TextView contactUs,
      @NonNull View faqLine, @NonNull TextView faqView, @NonNull ConstraintLayout funcLayout,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout tipsLayout,
      @NonNull TextView tipsTitle, @NonNull TextView vipDesc, @NonNull LinearLayout vipLayout) {
    this.rootView = rootView;
    this.cancelLayout = cancelLayout;
    this.cancelView = cancelView;
    this.coinsDesc = coinsDesc;
    this.coinsLayout = coinsLayout;
    this.contactUs = contactUs;
    this.faqLine = faqLine;
    this.faqView = faqView;
    this.funcLayout = funcLayout;
    this.rootLayout = rootLayout;
    this.tipsLayout = tipsLayout;
    this.tipsTitle = tipsTitle;
    this.vipDesc = vipDesc;
    this.vipLayout = vipLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomServiceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomServiceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when passed, only shapes the root's layout params here; adding to it waits for the
    // check below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tanz_layout_dialog_custom_service_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomServiceDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Lookups search below the root's children and yield null if the root is not a ViewGroup;
    // since id is set before each lookup, the break leaves it naming the first absent view, which
    // is the only one reported even when several are missing.
    missingId: {
      id = R.id.cancel_layout;
      ConstraintLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.cancel_view;
      TextView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.coins_desc;
      TextView coinsDesc = ViewBindings.findChildViewById(rootView, id);
      if (coinsDesc == null) {
        break missingId;
      }

      id = R.id.coins_layout;
      LinearLayout coinsLayout = ViewBindings.findChildViewById(rootView, id);
      if (coinsLayout == null) {
        break missingId;
      }

      id = R.id.contact_us;
      TextView contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.faq_line;
      View faqLine = ViewBindings.findChildViewById(rootView, id);
      if (faqLine == null) {
        break missingId;
      }

      id = R.id.faq_view;
      TextView faqView = ViewBindings.findChildViewById(rootView, id);
      if (faqView == null) {
        break missingId;
      }

      id = R.id.func_layout;
      ConstraintLayout funcLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcLayout == null) {
        break missingId;
      }

      // Taken between the func_layout and tips_layout lookups to keep field order; it is a cast of
      // the root, not a search, because the root is not among the views findChildViewById
      // examines. A root that is not a ConstraintLayout throws ClassCastException here, only after
      // the first eight lookups have passed.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tips_layout;
      ConstraintLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.tips_title;
      TextView tipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tipsTitle == null) {
        break missingId;
      }

      id = R.id.vip_desc;
      TextView vipDesc = ViewBindings.findChildViewById(rootView, id);
      if (vipDesc == null) {
        break missingId;
      }

      id = R.id.vip_layout;
      LinearLayout vipLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipLayout == null) {
        break missingId;
      }

      return new CustomServiceDialogBinding((ConstraintLayout) rootView, cancelLayout, cancelView,
          coinsDesc, coinsLayout, contactUs, faqLine, faqView, funcLayout, rootLayout, tipsLayout,
          tipsTitle, vipDesc, vipLayout);
    }
    // Example: if tips_layout and vip_desc are both absent, the walk stops at tips_layout, so the
    // message reports only that id, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
