/*
 * Deletes the plain files in the temporary photo folder on external storage and leaves the folder
 * itself and any subfolders in place.
 */
package com.example.administrator.bangya.utils;

import android.os.Environment;

import java.io.File;

/**
 * 清理拍照和压缩图片时留下的临时目录（/Photo_LJ）。
 */
public class FileUtils {
    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

    /** 删除临时目录里的文件，目录本身保留。 */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist or is not a folder, so there is
        // nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
