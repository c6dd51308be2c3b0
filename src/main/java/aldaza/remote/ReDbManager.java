/*
 * Keeps the recent remote connections of each login in one SQLite table, reached through a single
 * process-wide instance. saveRemoteUserToDb inserts or replaces the row for a login and remote ID
 * and stamps it with the current time. getRemoteListFromDb reads that login's rows back as
 * RemoteItem objects, newest first.
 */
package aldaza.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 最近连接过的远程 ID，按登录账号保存在本地数据库，最近连接的在前。
 */
public class ReDbManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "aldaza_remote.db";
	private static final String TABLE = "remote_user";
	/**
	 * Created lazily by getInstance from the application context, not from the caller's context.
	 */
	private static ReDbManager mInstance;

	private ReDbManager(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Synchronized so two threads calling at once cannot each build an instance.
	 */
	public static synchronized ReDbManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ReDbManager(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key is what lets CONFLICT_REPLACE overwrite an earlier row for the
		// same login and remote ID instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE + " (login_jid TEXT, remote_id TEXT, user_name TEXT, remarks TEXT, "
				+ "time INTEGER, PRIMARY KEY (login_jid, remote_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<RemoteItem> getRemoteListFromDb(String loginUserJid) {
		ArrayList<RemoteItem> list = new ArrayList<RemoteItem>();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"remote_id", "user_name", "remarks"},
				"login_jid=?", new String[]{loginUserJid == null ? "" : loginUserJid}, null, null, "time DESC");
		while (cursor.moveToNext()) {
			list.add(new RemoteItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return list;
	}

	/**
	 * 同一账号下同一远程 ID 只留一条，再次保存时更新名称、备注和时间。
	 */
	public void saveRemoteUserToDb(String loginUserJid, String remoteId, String userName, String remarks) {
		ContentValues values = new ContentValues();
		values.put("login_jid", loginUserJid == null ? "" : loginUserJid);
		values.put("remote_id", remoteId);
		values.put("user_name", userName == null ? "" : userName);
		values.put("remarks", remarks == null ? "" : remarks);
		// The list is sorted by this time, so saving an ID again moves it to the top.
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
