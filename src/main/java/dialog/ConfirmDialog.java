/*
 * A modal message with a confirm button and, unless setSingleButton is called, a cancel button.
 * The views are made in code. Each button runs its listener (given the button view); without a
 * listener a button just closes the dialog. build() lays the views out; show() builds first if
 * that was not done.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Every setter stores its value in a field and, once build() has made the views, also puts it on
 * the live view, so setters work before or after showing. The click lambdas read the listener
 * fields at click time, so a listener set after build() still takes effect. The built flag makes
 * build() run once, so show() can call it every time without making a second set of views.
 */
public class ConfirmDialog extends Dialog {
    /**
     * setMessage turns null into the empty string, so build() never passes null to setText.
     */
    private CharSequence message = "";
    /**
     * The constructor fills this and cancelText with the platform's own OK and Cancel strings, so
     * a caller only overrides the labels it needs.
     */
    private CharSequence confirmText;
    private CharSequence cancelText;
    private boolean singleButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * This is set at the start of build(), before any view exists, so a second call returns at
     * once and never replaces the views or calls setContentView again.
     */
    private boolean built;
    /**
     * These three views stay null until build(); each setter checks for null before touching them.
     */
    protected TextView messageView;
    protected Button confirmButton;
    protected Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
        confirmText = context.getString(android.R.string.ok);
        cancelText = context.getString(android.R.string.cancel);
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message == null ? "" : message;
        // Before build() the view is null and only the field changes; build() then reads the
        // field.
        if (messageView != null) {
            messageView.setText(this.message);
        }
        return this;
    }

    public ConfirmDialog setConfirmText(CharSequence text) {
        this.confirmText = text;
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    public ConfirmDialog setPositiveText(CharSequence text) {
        return setConfirmText(text);
    }

    public ConfirmDialog setCancelText(CharSequence text) {
        this.cancelText = text;
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
        return this;
    }

    /** Only the confirm button is shown. */
    public ConfirmDialog setSingleButton() {
        // The flag makes a later build() create the cancel button as GONE; if the views already
        // exist, the button is hidden here instead.
        this.singleButton = true;
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener listener) {
        // No view needs updating here, because the confirm button's lambda reads this field on
        // each click.
        this.confirmListener = listener;
        return this;
    }

    public ConfirmDialog setPositiveListener(View.OnClickListener listener) {
        return setOnConfirmListener(listener);
    }

    public ConfirmDialog setNegativeListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ConfirmDialog setOnCancelClickListener(View.OnClickListener listener) {
        return setNegativeListener(listener);
    }

    public void close() {
        dismiss();
    }

    public ConfirmDialog build() {
        if (built) {
            return this;
        }
        built = true;
        Context context = getContext();
        // dp turns density-independent units into pixels; at density 2.0 this is 40 px on the
        // left, top and right, and the bottom gets only 12 dp, which is 24 px.
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The rounded corners show only because build() also makes the window background
        // transparent further down.
        bg.setCornerRadius(dp(12));
        root.setBackground(bg);

        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        cancelButton = new Button(context);
        cancelButton.setText(cancelText);
        // GONE takes no space in the row, so the confirm button's weight of 1 fills the whole
        // width.
        cancelButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        // With a listener the dialog stays open after the click unless the listener itself calls
        // dismiss or close.
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            } else {
                dismiss();
            }
        });
        confirmButton = new Button(context);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
        // Both buttons have a width of 0 and a weight of 1, so they share the row equally, with
        // cancel on the left.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Without the transparent window background, the platform's dialog frame would show behind
        // the rounded white panel.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return this;
    }

    @Override
    public void show() {
        build();
        super.show();
    }

    private int dp(int value) {
        // The result is rounded to the nearest pixel; 12 dp at density 2.625 is 31.5, which
        // becomes 32.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
