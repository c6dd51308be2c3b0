/*
 * SQLiteOpenHelper shared by the table classes, one per database name. initializeInstance replaces
 * it only when the name changes.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每个登录用户一个数据库文件（文件名为用户名），所有数据表管理类共用这一个帮助类。
 * 建好 bangya、workservice、workcontacts、browseRecord 四张表，其余的表由各管理类自己建。
 */
public class MyDb extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static MyDb instance;
    private String name;

    public MyDb(Context context, String name) {
        super(context, name, null, VERSION);
        this.name = name;
    }

    /**
     * Returns the shared helper; a new one is made only when the user (file name) changes.
     */
    public static synchronized MyDb initializeInstance(Context context, String name) {
        // Null-safe compare: "a" then "a" reuses the helper; "a" then "b", or "a" then null, makes
        // a new one. Classes already holding the old helper keep it.
        if (instance == null || (name == null ? instance.name != null : !name.equals(instance.name))) {
            instance = new MyDb(context, name);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 工单缓存：id 为工单号（或工单号+"xinxi"），其余列是对应的 JSON 文本
        db.execSQL("CREATE TABLE IF NOT EXISTS [bangya] ([id] TEXT,[workcostom] TEXT,[workinfo] TEXT,[workhong] TEXT,[huifujilu] TEXT);");
        // 工单服务（行业和服务对象）
        db.execSQL("CREATE TABLE IF NOT EXISTS [workservice] ([name] TEXT ,[id] TEXT,[nameeng] TEXT);");
        // 技术服务
        db.execSQL("CREATE TABLE IF NOT EXISTS [workcontacts] ([name] TEXT ,[id] TEXT,[nameeng] TEXT);");
        // 浏览记录
        db.execSQL("CREATE TABLE IF NOT EXISTS [browseRecord] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,[userName] TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading reruns onCreate; IF NOT EXISTS keeps existing tables and their data.
        onCreate(db);
    }
}
