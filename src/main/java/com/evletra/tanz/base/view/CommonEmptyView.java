/*
 * Empty-state placeholder that fills itself with an inflated layout holding a tips text, an icon
 * and an action button. The chained setters fill these views in, hiding the icon when given
 * resource 0 and the button when given empty text.
 */
package com.evletra.tanz.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.tanz.R;

public class CommonEmptyView extends RelativeLayout {

    View rootView;
    TextView tipsText;

    ImageView iconView;

    TextView actionButton;


    public CommonEmptyView(Context context) {
        this(context, null, 0);
    }

    private void initViews(Context context) {
        // Inflated with no root, so the layout's own root params are dropped and replaced by the
        // match-parent params passed to addView.
        View page = LayoutInflater.from(context).inflate(R.layout.tanz_layout_view_common_empty_page, null);
        LayoutParams commonEmptyViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        tipsText = page.findViewById(R.id.empty_tips);
        iconView = page.findViewById(R.id.empty_icon);
        actionButton = page.findViewById(R.id.action_btn);
        addView(page, commonEmptyViewLP);
        rootView = page;
    }

    /**
     * Null or empty text hides the button. The listener is set in every case, even on a hidden
     * button, and passing null clears it.
     */
    public CommonEmptyView setActionButton(String text, View.OnClickListener listener) {
        if (actionButton != null) {
            if (TextUtils.isEmpty(text)) {
                actionButton.setVisibility(GONE);
            } else {
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(text);
            }
            actionButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Resource 0 hides the icon. Any other value shows it.
     */
    public CommonEmptyView setIconRes(int res) {
        if (iconView != null) {
            if (res == 0) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(res);
            }
        }
        return this;
    }

    /**
     * Null becomes empty text, and the tips view stays visible either way.
     */
    public CommonEmptyView setTips(CharSequence text) {
        if (text == null) {
            text = "";
        }
        if (tipsText != null) {
            tipsText.setText(text);
        }
        return this;
    }

    /**
     * The child views exist only after initViews, which is why every setter checks them for null.
     * The one-argument constructor delegates here with null attributes and style 0.
     */
    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
