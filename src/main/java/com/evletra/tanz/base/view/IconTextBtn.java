/*
 * Button-like view made of an inflated row holding an icon, a spacer and a text, centred in this
 * layout. Styled attributes give the starting text, spacer width, side margin, icon, text colour
 * and text size. The setters keep the spacer shown only while an icon is present and hide the text
 * when it is empty.
 */
package com.evletra.tanz.base.view;

import util.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.base.BaseApplication;
import com.evletra.tanz.R;

public class IconTextBtn extends RelativeLayout {

    private String text;

    /**
     * Pixel width of the gap view between icon and text. It only shows while an icon is present.
     */
    private int spacerWidth;

    /**
     * Used as the start and end margin of the whole inflated row, not of the icon alone.
     */
    private int iconMargin;

    private Drawable icon;

    private int textColor;

    /**
     * In pixels, and applied with COMPLEX_UNIT_PX.
     */
    private int textSize;

    TextView textView;

    ImageView iconView;

    View spacerView;

    public LinearLayout itemRoot;

    View inflatedView;

    public IconTextBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read first because their values are applied as soon as the views are
     * found. The chained setters come last because they use those views.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr);
        View row = LayoutInflater.from(context).inflate(R.layout.tanz_layout_view_icon_text_btn, null);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(CENTER_IN_PARENT);
        buttonParams.setMarginStart(iconMargin);
        buttonParams.setMarginEnd(iconMargin);
        textView = row.findViewById(R.id.text);
        iconView = row.findViewById(R.id.icon);
        itemRoot = row.findViewById(R.id.item_root);
        spacerView = row.findViewById(R.id.magin_view);
        this.inflatedView = row;
        addView(inflatedView, buttonParams);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // With no attributes set, this hides the text, the icon and the spacer, because the text
        // is empty and the icon is null.
        setText(text).setSpacerWidth(spacerWidth).setIconDrawable(icon);
    }

    /**
     * Reads the IconTextBtn styleable attributes. Defaults are a 7.5 dp spacer, a 10 dp margin,
     * colour b1 and 24. The array is recycled once all values are read.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextBtn,
                defStyle, 0);
        text = typedArray.getString(R.styleable.IconTextBtn_itb_text);
        spacerWidth = typedArray.getDimensionPixelSize(R.styleable.IconTextBtn_itb_spacerWidth, DensityUtils.dp2px(BaseApplication.getAppContext(), 7.5f));
        iconMargin = typedArray.getDimensionPixelSize(R.styleable.IconTextBtn_itb_iconMargin, DensityUtils.dp2px(BaseApplication.getAppContext(), 10f));
        icon = typedArray.getDrawable(R.styleable.IconTextBtn_itb_icon);
        textColor = typedArray.getColor(R.styleable.IconTextBtn_itb_textColor, context.getResources().getColor(R.color.b1));
        // The fallback of 24 is raw pixels, not dp, so its apparent size depends on screen
        // density.
        textSize = typedArray.getDimensionPixelSize(R.styleable.IconTextBtn_itb_textSize, 24);
        typedArray.recycle();
    }

    /**
     * Resource 0 hides both icon and spacer. The icon field is not updated here, unlike in
     * setIconDrawable.
     */
    public IconTextBtn setIconRes(int res) {
        if (iconView != null) {
            if (res == 0) {
                iconView.setVisibility(GONE);
                setIconVisible(false);
            } else {
                setIconVisible(true);
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(res);
            }
        }
        return this;
    }

    /**
     * Stores the drawable only when the views exist. Null hides both icon and spacer.
     */
    public IconTextBtn setIconDrawable(Drawable icon) {
        if (iconView != null) {
            this.icon = icon;
            if (icon == null) {
                iconView.setVisibility(GONE);
                setIconVisible(false);
            } else {
                setIconVisible(true);
                iconView.setVisibility(VISIBLE);
                iconView.setImageDrawable(icon);
            }
        }
        return this;
    }

    /**
     * Null is treated as empty, and empty text hides the text view.
     */
    public IconTextBtn setText(String text) {
        if (text == null) {
            text = "";
        }
        if (textView != null) {
            if ("".equals(text)) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
            }
            this.text = text;
            textView.setText(text);
        }
        return this;
    }

    /**
     * The age shown beside the gender icon of a gender badge (profile and user cards).
     */
    public IconTextBtn setAgeText(String age) {
        return setText(age);
    }

    /**
     * The short label of a badge button, e.g. the age on a user card.
     */
    public IconTextBtn setLabelText(String label) {
        return setText(label);
    }

    public IconTextBtn setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
        return this;
    }

    /**
     * Unlike the other setters, this does not check for null views. It therefore works only after
     * initViews, and only while the spacer sits inside a LinearLayout.
     */
    public IconTextBtn setSpacerWidth(int spacerWidth) {
        this.spacerWidth = spacerWidth;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
        layoutParams.width = spacerWidth;
        spacerView.setLayoutParams(layoutParams);
        return this;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Toggles only the spacer. The icon's own visibility is set by the callers.
     */
    public IconTextBtn setIconVisible(boolean visible) {
        if (visible) {
            spacerView.setVisibility(View.VISIBLE);
        } else {
            spacerView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * initViews runs straight after super, so the view is complete before any outside setter call.
     */
    public IconTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }
}
