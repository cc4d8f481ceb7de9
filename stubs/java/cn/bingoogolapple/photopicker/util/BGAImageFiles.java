// Stand-in for the BGAPhotoPicker library (cn.bingoogolapple.photopicker), which no registry
// serves: helpers shared by its picker, preview and nine-photo views (turn a picked content Uri
// into a file path; decode a downsampled bitmap of an image file).
package cn.bingoogolapple.photopicker.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BGAImageFiles {

    private BGAImageFiles() {
    }

    /**
     * The file path of a picked image: a file Uri's path, the media store's file when it can be
     * read, else a copy of the content in copyDir. Null when it cannot be read.
     */
    public static String toFilePath(Context context, Uri uri, File copyDir) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataColumn >= 0) {
                    String data = cursor.getString(dataColumn);
                    if (data != null && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameColumn >= 0) {
                    name = cursor.getString(nameColumn);
                }
            }
        } catch (RuntimeException ignored) {
            // fall through to copying the stream
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null || name.isEmpty()) {
            name = "picked.jpg";
        }
        if (!copyDir.isDirectory() && !copyDir.mkdirs()) {
            return null;
        }
        File target = new File(copyDir, System.currentTimeMillis() + "_" + name.replace('/', '_'));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            target.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Decodes the image file so that neither side is much larger than maxSide; null if unreadable. */
    public static Bitmap decode(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int largest = Math.max(bounds.outWidth, bounds.outHeight);
        while (largest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
