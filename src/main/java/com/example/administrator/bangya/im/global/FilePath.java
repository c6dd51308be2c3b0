/*
 * The path is fixed when the class loads and ends in a slash, so file names append directly.
 */
package com.example.administrator.bangya.im.global;

import android.os.Environment;

/**
 * 聊天图片的本地保存目录。
 */
public class FilePath {
    public static final String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/bangya/image/";
}
