/*
 * Loads downsampled bitmaps from files and writes bitmaps as JPEG files into the image directory,
 * returning the absolute path of each file.
 */
package com.example.administrator.bangya.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.administrator.bangya.im.global.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片压缩：按尺寸缩小读入，按质量存成 JPEG（存到 FilePath.IMAGE_FILE_PATH）。
 */
public class ImageUtil {

    /** 读入 path 的图片，缩到宽高不超过 pixelW × pixelH（按 2 的幂采样），读不了时为 null。 */
    public static Bitmap ratio(String path, float pixelW, float pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills in the image dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both scaled sides fit. For example, 4000×3000 fitted into
        // 1280×720 gives 2000×1500 at 2, 1000×750 at 4, then 500×375 at sample 8.
        while (options.outWidth / sample > pixelW || options.outHeight / sample > pixelH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String saveBitmap2file(Bitmap bitmap, String fileName) {
        return saveBitmap2file(bitmap, fileName, 80);
    }

    /** 存成 JPEG，返回文件路径；bitmap 为 null 或写入失败时为 null。 */
    public static String saveBitmap2file(Bitmap bitmap, String fileName, int quality) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(FilePath.IMAGE_FILE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
