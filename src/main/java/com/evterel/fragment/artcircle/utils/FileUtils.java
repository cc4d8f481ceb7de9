/*
 * Writes a bitmap as JPEG at quality 90 into SDPATH under the given name. It creates the folder if
 * needed and replaces any existing file with that name.
 */
package com.evterel.fragment.artcircle.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the photos chosen for a post into the folder that PublishActivity uploads from.
 */
public class FileUtils {

    /**
     * Public and not final, so any code can reassign it, which changes the target folder for every
     * later save.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory()
            + "/Android/data/com.photo.choosephotos/";

    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            File dir = new File(SDPATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(SDPATH, picName);
            if (f.exists()) {
                f.delete();
            }
            // Any error is only printed, so the caller gets no sign that the save failed.
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
