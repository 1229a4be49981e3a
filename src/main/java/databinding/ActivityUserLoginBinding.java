/*
 * View binding for the account login screen: back button, account and password inputs and the
 * login button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;

/**
 * Binds the login layout's back button, two text inputs and login button to typed fields. bind is
 * the only place that creates an instance.
 */
public final class ActivityUserLoginBinding implements ViewBinding {
  /**
   * Root of the inflated login layout, returned by getRoot. bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText accountInput;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final EditText passwordInput;

  private ActivityUserLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText accountInput,
      @NonNull ImageView backButton, @NonNull TextView loginButton,
      @NonNull EditText passwordInput) {
    this.rootView = rootView;
    this.accountInput = accountInput;
    this.backButton = backButton;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, so the caller must add getRoot to a window or parent itself.
   */
  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent to inflate but attaching manually lets the root pick up the parent's layout
   * params. Calling with attachToParent true and a null parent fails at addView.
   */
  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_activity_user_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the four children in the order account, back, login, password, and stops at the first
   * absent one.
   */
  @NonNull
  public static ActivityUserLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Each step stores its id first, so the exception below can name exactly the lookup that
      // returned null.
      id = R.id.account_input;
      EditText accountInput = ViewBindings.findChildViewById(rootView, id);
      if (accountInput == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password_input;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      // Only reached with all four views found. The root cast happens here, after the lookups.
      return new ActivityUserLoginBinding((LinearLayout) rootView, accountInput, backButton,
          loginButton, passwordInput);
    }
    // Turns the numeric id into its resource name, so the message reads like ":id/password_input"
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
