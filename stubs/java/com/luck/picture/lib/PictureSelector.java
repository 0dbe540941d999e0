/**
 * Stand-in for PictureSelector: hands on to Android's own image picker for one image; the result
 * is copied into the app's cache and reported as a LocalMedia.
 * Crop, compression, preview and gesture options have no counterpart in the system picker: they
 * are accepted and have no effect.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** {@code mimeType} is PictureMimeType.ofImage(), the only kind there is. */
    public PictureSelector openGallery(int mimeType) { return this; }
    public PictureSelector selectionMode(int mode) { return this; }
    public PictureSelector maxSelectNum(int max) { return this; }
    public PictureSelector previewImage(boolean enable) { return this; }
    public PictureSelector enableCrop(boolean enable) { return this; }
    public PictureSelector compress(boolean enable) { return this; }
    public PictureSelector freeStyleCropEnabled(boolean enable) { return this; }
    public PictureSelector showCropFrame(boolean show) { return this; }
    public PictureSelector showCropGrid(boolean show) { return this; }
    public PictureSelector previewEggs(boolean enable) { return this; }
    public PictureSelector minimumCompressSize(int kb) { return this; }
    public PictureSelector rotateEnabled(boolean enable) { return this; }
    public PictureSelector scaleEnabled(boolean enable) { return this; }

    /** The pick comes back to the activity's onActivityResult with {@code requestCode}. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Copies the picked image into PictureFileUtils' cache folder; empty if it cannot be read. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return result;
        ContentResolver resolver = Utils.getApp().getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = PictureFileUtils.getCacheDir(Utils.getApp());
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            return result;
        }
        result.add(new LocalMedia(file.getPath()));
        return result;
    }
}
