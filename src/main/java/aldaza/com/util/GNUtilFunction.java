package aldaza.com.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GNUtilFunction {

	/** Days from the Windows date origin (1899-12-30) to the Unix epoch. */
	private static final double WINDOW_DATE_EPOCH = 25569.0;
	private static final double MS_PER_DAY = 86400000.0;

	/** A copy of base with overlay drawn at (x, y). */
	public static Bitmap UnitBitmap(Bitmap base, Bitmap overlay, int x, int y) {
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(overlay, x, y, null);
		return result;
	}

	/** Now as a Windows (OLE) date: local days since 1899-12-30, with the time of day as the fraction. */
	public static String FormatDateToWindowDoubleString() {
		long now = System.currentTimeMillis();
		double days = (now + TimeZone.getDefault().getOffset(now)) / MS_PER_DAY + WINDOW_DATE_EPOCH;
		return Double.toString(days);
	}

	/** The time of day "HH:mm:ss" of a Windows date; the current time when it can't be read. */
	public static String FormatWindowDoubleToTimeString(String windowDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		try {
			double days = Double.parseDouble(windowDate.trim());
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			return formatter.format(new Date(Math.round((days - WINDOW_DATE_EPOCH) * MS_PER_DAY)));
		} catch (Exception e) {
			return formatter.format(new Date());
		}
	}

	public static void CreateDirectorys(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void selectImageUri(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void selectImageUriAfterAndroid19(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** The file path of a content or file uri, from the media store's data column; null when it has none. */
	public static String getImagePathFromUri(Activity activity, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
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

	/** As getImagePathFromUri, also for document uris of the media provider; else a copy of the content. */
	public static String getImagePathFromUriAfter19(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		String path = null;
		if (DocumentsContract.isDocumentUri(activity, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			path = getImagePathFromUri(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[]{id});
		} else if (DocumentsContract.isDocumentUri(activity, uri)
				&& "com.android.providers.downloads.documents".equals(uri.getAuthority())) {
			try {
				Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.parseLong(DocumentsContract.getDocumentId(uri)));
				path = getImagePathFromUri(activity, content, null, null);
			} catch (NumberFormatException e) {
				path = null;
			}
		} else {
			path = getImagePathFromUri(activity, uri, null, null);
		}
		if (path == null || !new File(path).exists()) {
			path = getFilePathForN(activity, uri);
		}
		return path;
	}

	/**
	 * A path for a picked uri: a file uri's own path, else a copy of the content in the app's cache folder under
	 * its display name (content uris from Android N on carry no readable path). null when it can't be read.
	 */
	public static String getFilePathForN(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String name = null;
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			name = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (name == null || name.isEmpty()) {
			name = uri.getLastPathSegment();
		}
		if (name == null || name.isEmpty()) {
			return null;
		}
		name = new File(name).getName();
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, name);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			closeQuietly(out);
			if (out != null) {
				file.delete();
			}
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
		return file.getPath();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
