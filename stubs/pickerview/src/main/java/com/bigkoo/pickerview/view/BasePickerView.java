/* Stand-in for Android-PickerView's BasePickerView: a Dialog with a top bar (its root carries the
 * app's id "rv_topbar", looked up by name) holding Cancel, the title and Submit, and below it the
 * picker a subclass puts in. Submit hands the choice to the listener and dismisses; Cancel
 * dismisses. isDialog(true) shows it centred, otherwise at the bottom at full width. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Builds the picker's whole view in code: a top bar with Cancel, the title and Submit above a
 * content container that subclasses fill through setContentView. Unlike the library, which in
 * non-dialog mode adds its view to the activity's decor view, this stub always shows a Dialog. The
 * Dialog sits at the bottom at full width unless isDialog is set, so getDialog here is never null.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout rootView;
    private final Button btnSubmit;
    private final Button btnCancel;
    private final TextView tvTitle;
    protected final FrameLayout contentContainer;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        context = options.context;

        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout topBar = new RelativeLayout(context);
        int topBarId = context.getResources().getIdentifier("rv_topbar", "id", context.getPackageName());
        // Unlike the library, whose own top-bar layout carries the rv_topbar id, this stub looks
        // the id up by name at run time and falls back to a generated id when no resource of that
        // name exists.
        topBar.setId(topBarId != 0 ? topBarId : View.generateViewId());
        if (options.bgColorTitle != 0) {
            topBar.setBackgroundColor(options.bgColorTitle);
        }
        int padding = dp(10);

        btnCancel = new Button(context);
        btnCancel.setId(View.generateViewId());
        btnCancel.setBackground(null);
        btnCancel.setAllCaps(false);
        btnCancel.setPadding(padding, 0, padding, 0);
        btnCancel.setText(options.textContentCancel);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeSubmitCancel);
        if (options.textColorCancel != 0) {
            btnCancel.setTextColor(options.textColorCancel);
        }
        btnCancel.setOnClickListener(v -> dismiss());
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        cancelLp.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(btnCancel, cancelLp);

        btnSubmit = new Button(context);
        btnSubmit.setId(View.generateViewId());
        btnSubmit.setBackground(null);
        btnSubmit.setAllCaps(false);
        btnSubmit.setPadding(padding, 0, padding, 0);
        btnSubmit.setText(options.textContentConfirm);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeSubmitCancel);
        if (options.textColorConfirm != 0) {
            btnSubmit.setTextColor(options.textColorConfirm);
        }
        btnSubmit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        RelativeLayout.LayoutParams submitLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        submitLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        submitLp.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(btnSubmit, submitLp);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setText(options.textContentTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeSubmitCancel);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.addRule(RelativeLayout.END_OF, btnCancel.getId());
        titleLp.addRule(RelativeLayout.START_OF, btnSubmit.getId());
        topBar.addView(tvTitle, titleLp);

        rootView.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        contentContainer = new FrameLayout(context);
        if (options.bgColorWheel != 0) {
            contentContainer.setBackgroundColor(options.bgColorWheel);
        }
        rootView.addView(contentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            if (options.isDialog) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /** Hands the current choice to the listener; called by Submit before it dismisses. */
    protected abstract void returnData();

    /** Puts the picker into the content area, placed by the builder's gravity. */
    protected void setContentView(View picker) {
        contentContainer.removeAllViews();
        contentContainer.addView(picker, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                mPickerOptions.textGravity));
    }

    /** Applies the content text size (dp) and centre text colour to a wheel. */
    protected void styleWheel(NumberPicker wheel) {
        wheel.setTextSize(dp(mPickerOptions.textSizeContent));
        if (mPickerOptions.textColorCenter != 0) {
            wheel.setTextColor(mPickerOptions.textColorCenter);
        }
    }

    protected int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Button getSubmitButton() {
        return btnSubmit;
    }

    public Button getCancelButton() {
        return btnCancel;
    }

    public TextView getTitleView() {
        return tvTitle;
    }
}
