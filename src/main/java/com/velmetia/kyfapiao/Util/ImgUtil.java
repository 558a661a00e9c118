/*
 * Writes bitmaps to files as JPEG or PNG through one shared save routine, and builds new bitmaps
 * by rotating them or by flattening transparency onto white.
 */
package com.velmetia.kyfapiao.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap saving and simple transforms. Save methods return the file's absolute path, or "" when
 * saving fails.
 */
public class ImgUtil {

    public static String saveBitmpToFile(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.JPEG);
    }

    public static String saveBitmpToFilePng(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    //透明部分填白后另存为同名 .jpg
    public static String convertBitmap2Jpg(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return "";
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // JPEG keeps no alpha channel, so filling white first makes transparent areas come out
        // white in the saved file.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        int dot = path.lastIndexOf('.');
        // The extension is replaced only when the last dot falls after the last slash: /a/b.png
        // gives /a/b.jpg, while /a.d/b gives /a.d/b.jpg.
        String jpgPath = (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".jpg";
        return saveBitmpToFile(out, new File(jpgPath));
    }

    public static Bitmap rotateBitMap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The returned bitmap is a new one sized to the rotated bounds and drawn with filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static String save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || file == null) {
            return "";
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Missing parent directories are created first so the stream can open.
                parent.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the JPEG maximum; PNG is lossless and ignores it.
            bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
