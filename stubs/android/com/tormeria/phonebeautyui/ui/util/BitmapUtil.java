// Stand-in for the beauty UI's BitmapUtil, with the helpers this app calls. The real SDK's parts
// are native and cannot run on the JVM.
package com.tormeria.phonebeautyui.ui.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.tormeria.phonebeautyui.ui.enums.FilterEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {

    /** The file name of a path or file:// address: the part after the last '/'. */
    public static String putFilePath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The image of a filter's colour table; none of the filters here has one (null). */
    public static Bitmap getFilterBitmap(Context context, FilterEnum filterEnum) {
        return null;
    }

    /**
     * A file path for a Uri: a file:// Uri's own path; a content:// Uri's data is copied into the
     * app's cache under its display name. null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no name: one is made below
        }
        if (name == null) {
            name = "file_" + System.currentTimeMillis();
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
