/*
 * Stand-in for vn.tungdx.mediapicker's MediaPickerActivity (not served by any registry): only
 * what SettingFragment calls. It hands on to the system image picker and does not crop.
 */
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * Picks one image through the system picker and returns it as a MediaItem whose cropped URI is
 * null.
 */
public class MediaPickerActivity extends Activity {

    private static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";
    private static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    private static final int REQUEST_PICK_IMAGE = 1;

    /** Starts the picker for result from the fragment. */
    public static void open(Fragment fragment, int requestCode, MediaOptions options) {
        Intent intent = new Intent(fragment.getActivity(), MediaPickerActivity.class);
        intent.putExtra(EXTRA_MEDIA_OPTIONS, options);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Returns the picked items from the result Intent, or null when there are none. */
    public static ArrayList<MediaItem> getMediaItemSelected(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableArrayListExtra(EXTRA_MEDIA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the system picker is already open.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            ArrayList<MediaItem> items = new ArrayList<>();
            items.add(new MediaItem(data.getData(), null));
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_MEDIA_SELECTED, items);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
