package com.cz.wakkaa.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cz.wakkaa.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The picker the avatar, invoice and slide jobs use: the request it starts and the result it reads. */
@RunWith(RobolectricTestRunner.class)
public class PictureResultTest {

    private static Uri picture(Activity activity, String name, int w, int h, byte[][] keep) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        keep[0] = out.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(keep[0]));
        return uri;
    }

    @Test
    public void croppedSinglePickIsCopiedToTheCacheAndCutToTheRatio() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE)
                .enableCrop(true).withAspectRatio(1, 1).loadImageEngine(GlideEngine.createGlideEngine()).forResult(188);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertFalse(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));

        byte[][] bytes = new byte[1][];
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(new Intent().setData(picture(activity, "41", 300, 200, bytes)));
        assertEquals(1, result.size());
        LocalMedia media = result.get(0);
        assertTrue(media.getPath().startsWith(activity.getCacheDir().getPath()));
        assertArrayEquals(bytes[0], Files.readAllBytes(Paths.get(media.getPath())));
        assertTrue(media.isCut());
        Bitmap cut = BitmapFactory.decodeFile(media.getCutPath());
        assertEquals(200, cut.getWidth());
        assertEquals(200, cut.getHeight());
        assertTrue(PictureSelector.obtainMultipleResult(null).isEmpty());
    }

    @Test
    public void multiplePicksComeInThePickersOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.MULTIPLE).forResult(1);
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        byte[][] first = new byte[1][], second = new byte[1][];
        ClipData clip = ClipData.newRawUri("", picture(activity, "7", 10, 10, first));
        clip.addItem(new ClipData.Item(picture(activity, "8", 20, 10, second)));
        Intent data = new Intent();
        data.setClipData(clip);
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
        assertEquals(2, result.size());
        assertEquals(first[0].length, result.get(0).getSize());
        assertEquals(second[0].length, result.get(1).getSize());
        assertFalse(result.get(0).isCut());
    }
}
