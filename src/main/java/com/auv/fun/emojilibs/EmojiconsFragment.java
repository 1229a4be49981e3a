/*
 * The emoji panel of the chat input: hosts the emoji grid (EmojiconGridFragment) and offers the
 * two edits the panel makes on an input, inserting an emoji at the cursor and deleting the
 * character before it. The grid's delete key is the emojicon built from DELETE_CODE_POINT.
 */
package com.auv.fun.emojilibs;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.auv.fun.emojilibs.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

    /** The grid cell with this code point is the delete key, not an emoji to insert. */
    public static final int DELETE_CODE_POINT = 129742;

    public interface OnEmojiconSendClickedListener {
        void onEmojiconSendClicked(View view);
    }

    private static final String USE_SYSTEM_DEFAULT_KEY = "useSystemDefaults";

    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle args = new Bundle();
        args.putBoolean(USE_SYSTEM_DEFAULT_KEY, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            boolean useSystemDefault = args != null && args.getBoolean(USE_SYSTEM_DEFAULT_KEY);
            getChildFragmentManager().beginTransaction()
                    .replace(view.getId(), EmojiconGridFragment.newInstance(useSystemDefault))
                    .commit();
        }
    }

    /** Deletes the selection, else the one character (whole surrogate pair) before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (start == 0) {
            return;
        }
        int before = Character.offsetByCodePoints(text, start, -1);
        text.delete(before, start);
    }

    /** Replaces the selection (or inserts at the cursor) with the emoji. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable text = editText.getText();
        if (start < 0) {
            text.append(emojicon.getEmoji());
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }
}
