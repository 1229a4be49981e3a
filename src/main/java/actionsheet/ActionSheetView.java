/*
 * A choice sheet: optional title and message, a list of choices (destructive ones first, then the
 * others) and a cancel button. The listener gets the sheet and the index of the chosen item in
 * that combined list, or -1 for cancel. Style.Alert shows the same content as a centred dialog.
 */
package actionsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetView {
    public enum Style {
        ActionSheet,
        Alert
    }

    public interface OnItemClickListener {
        void onItemClick(Object sheet, int position);
    }

    private final AlertDialog dialog;

    public ActionSheetView(String title, String msg, String cancel, String[] destructive, String[] others,
                           Context context, Style style, OnItemClickListener listener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            for (String s : destructive) {
                items.add(s == null ? "" : s);
            }
        }
        if (others != null) {
            for (String s : others) {
                items.add(s == null ? "" : s);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg) && items.isEmpty()) {
            builder.setMessage(msg);
        }
        builder.setItems(items.toArray(new String[0]), (d, which) -> {
            if (listener != null) {
                listener.onItemClick(this, which);
            }
        });
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, (d, which) -> {
                if (listener != null) {
                    listener.onItemClick(this, -1);
                }
            });
        }
        dialog = builder.create();
        if (style == Style.ActionSheet) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
        }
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
}
