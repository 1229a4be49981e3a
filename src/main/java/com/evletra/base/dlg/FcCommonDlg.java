/*
 * A plain modal dialog around a caller's content (a view or a layout id). The listener hears when
 * the dialog is created (content in place, so it can look up views), shown and dismissed. The
 * callers name these hooks differently (onCreate/onCreated, onDismiss/onDestroyed), so the
 * listener offers both names, each with an empty default.
 */
package com.evletra.base.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class FcCommonDlg {

    /**
     * Every hook has an empty body, so a caller overrides only the ones it uses. build calls
     * onCreate and then onCreated once, after the content is in place; any dismissal calls
     * onDismiss and then onDestroyed.
     */
    public interface DialogListener {
        default void onCreate(Dialog dialog) {
        }

        default void onCreated(Dialog dialog) {
        }

        default void onShow(Dialog dialog) {
        }

        default void onDismiss(Dialog dialog) {
        }

        default void onDestroyed(Dialog dialog) {
        }
    }

    private final Context context;
    private View contentView;
    /**
     * Zero means no layout. Each setContent variant clears the other source, so build uses only
     * the last one given.
     */
    private int contentLayout;
    private DialogListener listener;
    private Dialog dialog;
    /**
     * Applied to the dialog in build, and straight away by setCancelable once the dialog exists.
     */
    private boolean cancelable = true;

    public FcCommonDlg(Context context) {
        this.context = context;
    }

    /**
     * Same as setContent with a view.
     */
    public FcCommonDlg setContentView(View view, DialogListener listener) {
        return setContent(view, listener);
    }

    public FcCommonDlg setContent(View view, DialogListener listener) {
        this.contentView = view;
        this.contentLayout = 0;
        this.listener = listener;
        return this;
    }

    /**
     * The layout is not inflated here but in build. Once the dialog exists, build returns early,
     * so content or listener given after that is not put into the dialog; only the stored listener
     * is replaced.
     */
    public FcCommonDlg setContent(int layoutRes, DialogListener listener) {
        this.contentView = null;
        this.contentLayout = layoutRes;
        this.listener = listener;
        return this;
    }

    /** Makes the dialog (once) and tells the listener it was created. */
    public FcCommonDlg build() {
        // This early return makes create, build and show idempotent, so the listener's creation
        // hooks fire at most once per instance.
        if (dialog != null) {
            return this;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = contentView;
        if (view == null && contentLayout != 0) {
            // Inflated without a parent; setContentView below attaches it to the dialog.
            view = LayoutInflater.from(context).inflate(contentLayout, null, false);
        }
        if (view != null) {
            // A view can belong to only one parent, and adding an attached view throws
            // IllegalStateException, so a caller's view is first taken out of its old parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            dialog.setContentView(view);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window lets the content's own background and corners show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The flag is copied now because setCancelable only reaches the dialog directly once it
        // exists.
        dialog.setCancelable(cancelable);
        final Dialog d = dialog;
        dialog.setOnShowListener(di -> {
            if (listener != null) {
                listener.onShow(d);
            }
        });
        // Android routes a cancel (back key or outside touch while cancelable) through dismiss as
        // well, so both paths reach these hooks. The listener field is read when the event fires.
        dialog.setOnDismissListener(di -> {
            if (listener != null) {
                listener.onDismiss(d);
                listener.onDestroyed(d);
            }
        });
        // This runs after the content is set and before any show, so the listener can find views
        // through dialog.findViewById.
        if (listener != null) {
            listener.onCreate(d);
            listener.onCreated(d);
        }
        return this;
    }

    public FcCommonDlg create() {
        return build();
    }

    /**
     * Builds on first use. Calling show while the dialog is already showing does nothing.
     */
    public void show() {
        build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing before build or while the dialog is hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Null until build, create or show has run.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
