/*
 * Binds the three children of a chat list item layout (two TextViews and an FCHeadImageView under
 * a RelativeLayout root) to final fields. inflate builds the layout and hands its root to bind,
 * which either returns a fully populated binding or throws, naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.tanz.R;

public final class ChatWeakMsgBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView date;

    @NonNull
    public final FCHeadImageView head;

    @NonNull
    public final TextView msg;

    private ChatWeakMsgBinding(@NonNull RelativeLayout rootView, @NonNull TextView date,
            @NonNull FCHeadImageView head, @NonNull TextView msg) {
        this.rootView = rootView;
        this.date = date;
        this.head = head;
        this.msg = msg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatWeakMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout root rather than parent, which bind needs.
        // Attaching is done by hand below, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.tanz_layout_list_item_chat_content_weak_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatWeakMsgBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it names the view that was not found;
        // only the first miss is reported.
        missingId:
        {
            id = R.id.chat_weak_date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.chat_weak_head;
            FCHeadImageView head = ViewBindings.findChildViewById(rootView, id);
            if (head == null) {
                break missingId;
            }

            id = R.id.chat_weak_msg;
            TextView msg = ViewBindings.findChildViewById(rootView, id);
            if (msg == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here instead.
            return new ChatWeakMsgBinding((RelativeLayout) rootView, date, head, msg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
