/*
 * One page of the emoji panel: a grid of emojis, the last cell being the delete key (the
 * emojicon EmojiconsFragment.DELETE_CODE_POINT, drawn as a backspace sign). A tap hands the
 * emojicon to the nearest parent fragment, else the activity, that is an OnEmojiconClickedListener.
 */
package com.auv.fun.emojilibs;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.auv.fun.emojilibs.emoji.EmojiData;
import com.auv.fun.emojilibs.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its grid in code with no layout file; grid positions index straight into the emojicons
 * list, so the list and the adapter must stay in step.
 */
public class EmojiconGridFragment extends Fragment {

    /**
     * The delete key also arrives through onEmojiconClicked, so an implementer has to compare
     * against the DELETE_CODE_POINT emojicon itself.
     */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private static final String USE_SYSTEM_DEFAULT_KEY = "useSystemDefaults";
    /**
     * With STRETCH_COLUMN_WIDTH the grid's width is split evenly among these eight columns.
     */
    private static final int COLUMNS = 8;

    /**
     * Shared with EmojiAdapter, which reads it on each getCount and getView call.
     */
    private final List<Emojicon> emojicons = new ArrayList<>();
    private boolean useSystemDefault;

    public static EmojiconGridFragment newInstance(boolean useSystemDefault) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putBoolean(USE_SYSTEM_DEFAULT_KEY, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments count as false.
        useSystemDefault = args != null && args.getBoolean(USE_SYSTEM_DEFAULT_KEY);
        // Clearing first keeps one copy of the data and a single delete key if onCreate runs again
        // on this instance.
        emojicons.clear();
        emojicons.addAll(EmojiData.all());
        // The delete key goes last, so its position equals the size of EmojiData.all(); with 100
        // emojis it sits at index 100 in a 101-cell grid.
        emojicons.add(Emojicon.fromCodePoint(EmojiconsFragment.DELETE_CODE_POINT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new EmojiAdapter(inflater.getContext()));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is looked up on each tap instead of being stored, so it follows
            // whichever parent or activity is current; with none found the tap does nothing.
            OnEmojiconClickedListener listener = findListener();
            if (listener != null) {
                // position comes straight from the adapter and maps to the same list index, the
                // delete key included.
                listener.onEmojiconClicked(emojicons.get(position));
            }
        });
        return grid;
    }

    public boolean isUseSystemDefault() {
        return useSystemDefault;
    }

    /** The nearest parent fragment that listens, else the activity when it listens. */
    private OnEmojiconClickedListener findListener() {
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof OnEmojiconClickedListener) {
                return (OnEmojiconClickedListener) parent;
            }
            parent = parent.getParentFragment();
        }
        // getActivity returns null once the fragment is detached, which fails the instanceof test
        // and yields null.
        if (getActivity() instanceof OnEmojiconClickedListener) {
            return (OnEmojiconClickedListener) getActivity();
        }
        return null;
    }

    private class EmojiAdapter extends BaseAdapter {
        private final Context context;

        EmojiAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public Emojicon getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused, and every attribute below is set again on each call,
            // so a reused cell shows only the current item.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            // 40 dp is converted to pixels for the display and truncated; at density 2.0 that is
            // 80 pixels.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            Emojicon emojicon = getItem(position);
            // Detects the delete key by equality with an emojicon built from DELETE_CODE_POINT,
            // not by its position.
            boolean isDelete = emojicon.equals(Emojicon.fromCodePoint(EmojiconsFragment.DELETE_CODE_POINT));
            cell.setText(isDelete ? "\u232B" : emojicon.getEmoji());
            // Screen readers hear "delete" for the key and the emoji text for every other cell.
            cell.setContentDescription(isDelete ? "delete" : emojicon.getEmoji());
            return cell;
        }
    }
}
