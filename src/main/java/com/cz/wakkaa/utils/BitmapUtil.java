package com.cz.wakkaa.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class BitmapUtil {

    /**
     * The file name of a "file://" path, used as the upload's file name; "" for an empty path.
     */
    public static String putFilePath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        return new File(Uri.parse(path).getPath()).getName();
    }

    /**
     * The local file path of a picked file's uri (file:// or a media content://); a content uri
     * without a "_data" path (a documents uri) is copied to a file in the app's cache. Null when
     * it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null) return path;
            }
        } catch (Exception e) {
            // no "_data" column: copied below
        }
        File copy = new File(context.getCacheDir(), uri.getLastPathSegment().replaceAll("[^\\w.-]", "_"));
        try {
            return FileIOUtils.writeFileFromIS(copy, context.getContentResolver().openInputStream(uri)) ? copy.getPath() : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
