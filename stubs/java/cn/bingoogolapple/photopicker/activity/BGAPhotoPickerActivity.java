// Stand-in for the BGAPhotoPicker library (cn.bingoogolapple.photopicker), which no registry
// serves: the photo picker screen. It opens the system image picker (several images at once when
// more than one may be chosen), turns the picked images into file paths and returns the selection
// (the images passed in as already selected first, then the new ones, at most maxChooseCount).
// Must be declared in the manifest.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.util.BGAImageFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BGAPhotoPickerActivity extends Activity {

    static final String EXTRA_TAKE_PHOTO_DIR = "EXTRA_TAKE_PHOTO_DIR";
    static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";

    private static final int REQUEST_SYSTEM_PICKER = 1;

    private int maxChooseCount;
    private ArrayList<String> selected;

    public static Intent newIntent(Context context, File takePhotoDir, int maxChooseCount,
                                   ArrayList<String> selectedImages) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        if (takePhotoDir != null) {
            intent.putExtra(EXTRA_TAKE_PHOTO_DIR, takePhotoDir.getAbsolutePath());
        }
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES,
                selectedImages == null ? new ArrayList<String>() : new ArrayList<>(selectedImages));
        return intent;
    }

    /** The chosen image file paths of a result Intent; an empty list when there are none. */
    public static ArrayList<String> getSelectedImages(Intent intent) {
        ArrayList<String> images = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        return images == null ? new ArrayList<String>() : images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxChooseCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        selected = getSelectedImages(getIntent());
        if (savedInstanceState != null) {
            return; // the system picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxChooseCount - (maxChooseCount > 1 ? selected.size() : 0) > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(pick, REQUEST_SYSTEM_PICKER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的图片选择程序", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICKER) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        final File copyDir = new File(getCacheDir(), "BGAPhotoPicker");
        // Reading content can take a while: do it off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> result = new ArrayList<>();
                if (maxChooseCount > 1) {
                    for (String path : selected) {
                        if (result.size() < maxChooseCount && !result.contains(path)) {
                            result.add(path);
                        }
                    }
                }
                for (Uri uri : uris) {
                    if (result.size() >= maxChooseCount) {
                        break;
                    }
                    String path = BGAImageFiles.toFilePath(BGAPhotoPickerActivity.this, uri, copyDir);
                    if (path != null && !result.contains(path)) {
                        result.add(path);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent answer = new Intent();
                        answer.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, result);
                        setResult(RESULT_OK, answer);
                        finish();
                    }
                });
            }
        }).start();
    }
}
