// Replacement for the picture selector library's PictureSelector, written from this app's calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures with the system's picker: create(activity).openGallery(type)...forResult(code)
 * starts it for that request code, and obtainMultipleResult reads the picked files, copied into
 * the app's cache (and cropped to the asked aspect ratio when cropping was asked for).
 */
public final class PictureSelector {

    private static Context appContext;
    /** The settings of the picker last started: its result is read with them. */
    static PictureSelectionModel lastRequest;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The files picked, in the picker's order; empty when nothing was picked. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // Until create has run once in the process, this stub returns an empty list even for a
        // real result. The library's static method needs no earlier create.
        if (data == null || appContext == null) {
            return result;
        }
        // The library reads a list that its own gallery screen put into the intent. This stub
        // reads the system picker's ClipData instead, or its single data Uri when there is no
        // ClipData.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        PictureSelectionModel request = lastRequest;
        for (Uri uri : uris) {
            LocalMedia media = read(uri, request);
            if (media != null) {
                result.add(media);
            }
        }
        return result;
    }

    private static LocalMedia read(Uri uri, PictureSelectionModel request) {
        File file;
        String name;
        if ("file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
            name = file.getName();
        } else {
            name = displayName(uri);
            File dir = new File(appContext.getCacheDir(), "picture_selector");
            dir.mkdirs();
            file = new File(dir, System.currentTimeMillis() + "_" + name);
            if (!copy(uri, file)) {
                return null;
            }
        }
        String cutPath = null;
        if (request != null && request.enableCrop) {
            // Cropping in this stub is automatic: a centred cut at the asked ratio, with no
            // screen. The library lets the user frame the cut on its crop screen.
            cutPath = crop(file, request);
        }
        return new LocalMedia(file.getAbsolutePath(), name, file.length(), cutPath);
    }

    private static String displayName(Uri uri) {
        try (Cursor cursor = appContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no name from the provider
        }
        String last = uri.getLastPathSegment();
        return last != null ? last.replace('/', '_') : "picture";
    }

    private static boolean copy(Uri uri, File target) {
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The largest centred part with the asked aspect ratio, saved next to the copy; null if not a picture. */
    private static String crop(File source, PictureSelectionModel request) {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int ratioX = request.aspectRatioX > 0 ? request.aspectRatioX : width;
        int ratioY = request.aspectRatioY > 0 ? request.aspectRatioY : height;
        int cropWidth = width;
        int cropHeight = (int) ((long) width * ratioY / ratioX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * ratioX / ratioY);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        boolean png = ".png".equalsIgnoreCase(request.imageFormat);
        File target = new File(source.getParentFile(), "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(target)) {
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return null;
        }
        return target.getAbsolutePath();
    }
}
