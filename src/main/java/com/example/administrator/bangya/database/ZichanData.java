/*
 * Caches the header JSON (temp) and row JSON (info) of data tables in table zichan, keyed by
 * ticket number plus field name. The table lives in the per-user database from MyDb and is created
 * on first construction if missing. The table has no unique key, so callers check selectid before
 * addworkcontacts and use the two update methods otherwise. Reads return "" when nothing is
 * stored.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//数据表格（资产表）缓存：键为工单号+字段名，temp 为表头 JSON，info 为行数据 JSON
public class ZichanData {
    private static ZichanData instance;
    MyDb myDb;
    SQLiteDatabase database;
    public ZichanData(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // Counts tables with this name in sqlite_master; 0 means the table is missing.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='zichan'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            if(cursor.getInt(0)<=0)
            {
                sql="CREATE TABLE [zichan] ([id] TEXT,[temp] TEXT,[info] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        if (instance == null) {
            instance = new ZichanData(context,name);
        }
    }
    public static synchronized ZichanData getInstance() {
        return instance;
    }
    private String name;
    private Context context;

    public boolean selectid(String id)
    {
        // Reports only whether a row with this key exists.
        Cursor cursor=database.rawQuery("SELECT id FROM zichan WHERE id=?",new String[]{id});
        boolean has=cursor.moveToNext();
        cursor.close();
        return has;
    }
    public void addworkcontacts(String id,String temp,String info)
    {
        // Always inserts; without a prior selectid check, a key can end up with two rows.
        database.execSQL("insert into zichan (id,temp,info) values (?,?,?)",new String[]{id,temp,info});
    }
    public void updatatemp(String temp,String id)
    {
        // Value comes first and key second, the reverse of addworkcontacts.
        database.execSQL("update zichan set temp=? where id=?",new String[]{temp,id});
    }
    public void updatainfo(String info,String id)
    {
        database.execSQL("update zichan set info=? where id=?",new String[]{info,id});
    }
    /**
     * Returns the stored header JSON, "" when there is none.
     */
    public String selectetemp(String id)
    {
        return select("temp",id);
    }
    public String seleteinfo(String id)
    {
        return select("info",id);
    }
    private String select(String column,String id)
    {
        // The column name is concatenated into the SQL; only "temp" and "info" reach here, from
        // the two methods above.
        Cursor cursor=database.rawQuery("SELECT "+column+" FROM zichan WHERE id=?",new String[]{id});
        String res="";
        // Missing rows and NULL values both give "".
        if(cursor.moveToNext()&&cursor.getString(0)!=null) {
            res=cursor.getString(0);
        }
        cursor.close();
        return res;
    }
}
