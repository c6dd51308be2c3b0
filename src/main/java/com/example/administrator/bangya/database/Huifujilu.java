/*
 * Stores reply records as text per key in table huifujilu, inside the per-user database from MyDb.
 * initializeInstance must run before getInstance, which returns null until then. The first
 * construction creates the table if it is missing. Reads and writes use the one SQLiteDatabase
 * taken from the shared helper.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//工单回复记录缓存：键为工单号（或工单号+查询类型），值为记录的 JSON 数组
public class Huifujilu {
    private static Huifujilu instance;
    MyDb myDb;
    SQLiteDatabase database;
    public Huifujilu(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // Counts tables with this name in sqlite_master; 0 means the table is missing.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='huifujilu'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            if(cursor.getInt(0)<=0)
            {
                sql="CREATE TABLE [huifujilu] ([id] TEXT,[jilu] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        // Later calls are ignored, even with another name, so the instance stays on the first
        // database opened.
        if (instance == null) {
            instance = new Huifujilu(context,name);
        }
    }
    public static synchronized Huifujilu getInstance() {
        return instance;
    }
    private String name;
    private Context context;

    /**
     * Returns the stored records, or "" when there are none.
     */
    public String selecthufujilu(String id)
    {
        Cursor cursor=database.rawQuery("SELECT jilu FROM huifujilu WHERE id=?",new String[]{id});
        String res="";
        // Only the first matching row is read; a NULL value counts as none.
        if(cursor.moveToNext()&&cursor.getString(0)!=null) {
            res=cursor.getString(0);
        }
        cursor.close();
        return res;
    }
    /**
     * Stores the records under this key, replacing what was there.
     */
    public void addGoodslist(String id,String jilu)
    {
        // The table has no unique key, so the id is looked up first; the update rewrites every row
        // with that id.
        Cursor cursor=database.rawQuery("SELECT id FROM huifujilu WHERE id=?",new String[]{id});
        boolean has=cursor.moveToNext();
        cursor.close();
        if(has){
            database.execSQL("update huifujilu set jilu=? where id=?",new String[]{jilu,id});
        }else {
            database.execSQL("insert into huifujilu (id,jilu) values (?,?)",new String[]{id,jilu});
        }
    }
}
