/*
 * Stand-in for multi-image-selector's picker screen (the device gallery cannot be had here): lists
 * the image and video files in the app's external Pictures folder; tapping one returns it as
 * EXTRA_RESULT (a list of paths), with "select_result_video_selected" true for a video.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_VIDEO = "show_video";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_RESULT_VIDEO = "select_result_video_selected";

    public ListView listView;
    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showVideo = getIntent().getBooleanExtra(EXTRA_SHOW_VIDEO, false);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] found = dir == null ? null : dir.listFiles();
        if (found != null) {
            Arrays.sort(found);
            for (File f : found) {
                if (isImage(f) || (showVideo && isVideo(f))) {
                    files.add(f);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // EXTRA_SELECT_COUNT is never read: one tap returns a single path and closes the screen,
        // whereas the library lets the user pick up to that many images before confirming.
        listView.setOnItemClickListener((parent, view, position, id) -> pick(files.get(position)));
        setContentView(listView);
    }

    private void pick(File file) {
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getAbsolutePath());
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        data.putExtra(EXTRA_RESULT_VIDEO, isVideo(file));
        setResult(RESULT_OK, data);
        finish();
    }

    private static boolean isImage(File f) {
        String n = f.getName().toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".webp");
    }

    private static boolean isVideo(File f) {
        String n = f.getName().toLowerCase();
        return n.endsWith(".mp4") || n.endsWith(".3gp");
    }
}
