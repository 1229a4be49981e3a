/*
 * A small "reason/confirm" dialog built in code: a title, an optional text input and a confirm
 * button whose handler decides itself whether to dismiss (e.g. keeps it open on empty input).
 */
package com.evletra.base.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FcRCDlg extends Dialog {

    private final TextView titleView;
    private final EditText inputView;
    private final Button confirmButton;

    public FcRCDlg(Context context) {
        super(context);
        // The window feature must be requested before setContentView below, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and multiplied by the density. For example, at density 2 the
        // padding is 32 px and the corner radius 24 px.
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        // The white rounded shape is drawn on the box itself, not on the dialog window.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(12 * dp);
        box.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xFF222222);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);

        inputView = new EditText(context);
        inputView.setMinLines(3);
        inputView.setGravity(Gravity.TOP | Gravity.START);
        // Hidden until setShowInput(true). GONE also removes its top margin from the layout.
        inputView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        box.addView(inputView, lp);

        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        // By default a tap only dismisses; setConfirmButton replaces this handler entirely.
        confirmButton.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        blp.topMargin = pad;
        box.addView(confirmButton, blp);

        setContentView(box);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setShowInput(boolean show) {
        inputView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The handler runs on tap instead of the default dismiss. */
    public void setConfirmButton(CharSequence text, View.OnClickListener onClick) {
        // The new handler takes the place of the dismissing one, so it must call dismiss itself to
        // close the dialog.
        confirmButton.setText(text);
        confirmButton.setOnClickListener(onClick);
    }

    /**
     * Trimmed, so input of only spaces comes back as "" and "  ok " as "ok". The text is returned
     * even while the input is hidden.
     */
    public String getInputText() {
        return inputView.getText().toString().trim();
    }
}
