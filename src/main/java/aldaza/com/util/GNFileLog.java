package aldaza.com.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends time-stamped lines to a log file in the module's folder on the storage card (aldaza_osp).
 */
public class GNFileLog {
	private String mFileName;

	public GNFileLog(String fileName) {
		mFileName = fileName;
	}

	public synchronized void Log(String msg) {
		Log.i("GNFileLog", msg);
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()) + " " + msg + "\n";
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "aldaza_osp");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileWriter writer = new FileWriter(new File(dir, mFileName), true);
			try {
				writer.write(line);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			// no storage: the line stays in logcat only
		}
	}
}
