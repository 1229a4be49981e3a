/*
 * Base of every screen: keeps the screen's Rx subscriptions and disposes them in onDestroy, shows
 * one modal loading dialog with an optional text, tracks whether the screen is in the foreground
 * (resumed) or visible (started), opens other screens, and routes permission results to a
 * per-request callback.
 */
package com.evletra.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseActivity extends AppCompatActivity {

    /** Answer to requestPermission: granted is true only when every asked permission was granted. */
    public interface PermissionCallback {
        void onPermissionResult(int requestCode, boolean granted);
    }

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();
    /** True between onResume and onPause. */
    protected boolean foreground = false;
    /** True between onStart and onStop. */
    protected boolean visible = false;
    private Dialog loadingDialog;
    private TextView loadingText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** Ties a subscription to this screen: it is disposed when the screen is destroyed. */
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isActivityVisible() {
        return visible;
    }

    public void openPage(Class<? extends Activity> page) {
        startActivity(new Intent(this, page));
    }

    /** A colour of the app's resources. */
    public int getResColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public void showLoading() {
        showLoadingWithText(null);
    }

    /** Shows the modal loading dialog (once), with text under the spinner when text is given. */
    public void showLoadingWithText(String text) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            float dp = getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int pad = (int) (20 * dp);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(0xCC000000);
            box.addView(new ProgressBar(this));
            loadingText = new TextView(this);
            loadingText.setTextColor(Color.WHITE);
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            loadingText.setGravity(Gravity.CENTER);
            box.addView(loadingText);
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(box);
            loadingDialog.setCancelable(false);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        loadingText.setText(text);
        loadingText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    /** Asks for the permissions not yet held; the callback gets the answer (at once if all are held). */
    public void requestPermission(String[] permissions, int requestCode, PermissionCallback callback) {
        boolean all = true;
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                all = false;
                break;
            }
        }
        if (all) {
            if (callback != null) {
                callback.onPermissionResult(requestCode, true);
            }
            return;
        }
        permissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        callback.onPermissionResult(requestCode, granted);
    }
}
