/*
 * Formats byte counts for display and resolves gallery, document and file Uris to local file
 * paths. Both path methods end in dataColumn, which queries the content resolver for the DATA
 * column of the first row and returns null when the query fails or finds nothing.
 * getImagePathFromUriAfter19 handles document Uris first, by provider authority, then file Uris,
 * then any other Uri.
 */
package com.example.administrator.bangya.im.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.text.DecimalFormat;

/**
 * 文件大小的显示和从 Uri 取本地路径。
 */
public class FileUtil {

    /** 如 "512B"、"1.50KB"、"2.00MB"、"1.00GB"。 */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // The thresholds are 1024, 1024² and 1024³. For example, 1536 bytes gives 1536/1024.0 =
        // 1.5, shown as 1.50KB, while 1023 stays 1023B with no decimals.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    /** 相册返回的 Uri（含文档类 Uri）转成文件路径，取不到时为 null。 */
    public static String getImagePathFromUriAfter19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A document Uri carries an id rather than a row to query, so each known provider is
        // mapped to a path separately, and unknown authorities return null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.providers.media.documents".equals(authority)) {
                // The document id has the form type:id. The type selects the video, audio or
                // images table, with images used for any other type, and the id is matched against
                // _ID.
                String[] split = docId.split(":");
                Uri base = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return dataColumn(context, base, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // Download ids must be numeric; a non-numeric id returns null instead of
                    // throwing.
                    Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return dataColumn(context, content, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // Only the primary volume is resolved, under the external storage directory, so
                // primary:DCIM/a.jpg becomes that directory plus /DCIM/a.jpg. Other volumes fall
                // through to null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any remaining scheme, such as content, is queried directly.
        return dataColumn(context, uri, null, null);
    }

    /** 媒体库 Uri 转成文件路径。 */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri != null && "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return dataColumn(context, uri, null, null);
    }

    /**
     * The cursor is closed on every path, and any exception is logged and swallowed, so callers
     * only ever see null.
     */
    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
