package com.calrario.appsplash.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap helpers for images the user attaches.
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, an attached image is decoded to. Attachments travel Base64-encoded
     * inside the JSON request, so a full camera picture would make the request huge.
     */
    private static final int MAX_SIZE = 1024;

    /**
     * Decodes the file, halving its sides until the longer one fits MAX_SIZE, so a large picture is
     * never loaded into memory at full size. Returns null when the file is not a decodable image.
     */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);

        int scale = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / scale > MAX_SIZE) {
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
