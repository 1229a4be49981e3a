/*
 * Binds the login screen: the ConstraintLayout root with two login entry layouts, an image, a
 * terms line view and a login text. The no-parent inflate delegates to the three-argument one,
 * which delegates to bind, so all construction passes the same required-view checks and either
 * returns a complete binding or throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.evletra.tanz.ui.login.view.TermsLineView;

/**
 * 登录
 */
public final class LoginActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout googleLoginView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout quickLoginView;

  /**
   * A custom TermsLineView; a different view type under this id makes the typed lookup fail with
   * ClassCastException.
   */
  @NonNull
  public final TermsLineView termsLineLayout;

  @NonNull
  public final TextView userLogin;

  private LoginActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout googleLoginView, @NonNull ImageView imageView,
      @NonNull LinearLayout quickLoginView, @NonNull TermsLineView termsLineLayout,
      @NonNull TextView userLogin) {
    this.rootView = rootView;
    this.googleLoginView = googleLoginView;
    this.imageView = imageView;
    this.quickLoginView = quickLoginView;
    this.termsLineLayout = termsLineLayout;
    this.userLogin = userLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root carries no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so the returned root is always the
    // inflated layout itself; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.tanz_layout_activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // findChildViewById looks through the root's children and their descendants and returns the
    // first match; on null the block is left with id still naming that view, so a missing
    // quick_login_view stops the search before termsline_layout and user_login.
    missingId: {
      id = R.id.google_login_view;
      LinearLayout googleLoginView = ViewBindings.findChildViewById(rootView, id);
      if (googleLoginView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.quick_login_view;
      LinearLayout quickLoginView = ViewBindings.findChildViewById(rootView, id);
      if (quickLoginView == null) {
        break missingId;
      }

      id = R.id.termsline_layout;
      TermsLineView termsLineLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsLineLayout == null) {
        break missingId;
      }

      id = R.id.user_login;
      TextView userLogin = ViewBindings.findChildViewById(rootView, id);
      if (userLogin == null) {
        break missingId;
      }

      return new LoginActivityBinding((ConstraintLayout) rootView, googleLoginView, imageView,
          quickLoginView, termsLineLayout, userLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
