/*
 * Caches option text per ticket in table goodslist, inside the per-user database from MyDb.
 * initializeInstance must run before getInstance. addGoodslist only creates a missing row, and
 * update changes an existing one. Callers therefore use addGoodslist first and update afterwards.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//工单选项缓存（optionData，如 hideAllReply、hideOthersReply），键为工单号
public class WrokGoodslist {
    private static WrokGoodslist instance;
    MyDb myDb;
    SQLiteDatabase database;
    public WrokGoodslist(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // Counts tables with this name in sqlite_master; 0 means the table is missing.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='goodslist'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            if(cursor.getInt(0)<=0)
            {
                sql="CREATE TABLE [goodslist] ([id] TEXT,[optiondata] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        if (instance == null) {
            instance = new WrokGoodslist(context,name);
        }
    }
    public static synchronized WrokGoodslist getInstance() {
        return instance;
    }
    private String name;
    private Context context;

    /**
     * Returns the stored options of this ticket, "" when there is no row.
     */
    public String selectid(String id)
    {
        Cursor cursor=database.rawQuery("SELECT optiondata FROM goodslist WHERE id=?",new String[]{id});
        String res="";
        // Only the first row is read; a NULL stored value comes back as null rather than "".
        if(cursor.moveToNext()) {
            res=cursor.getString(0);
        }
        cursor.close();
        return res;
    }
    /**
     * Adds a row for this ticket when it has none yet.
     */
    public void addGoodslist(String id,String optiondata)
    {
        Cursor cursor=database.rawQuery("SELECT id FROM goodslist WHERE id=?",new String[]{id});
        boolean has=cursor.moveToNext();
        cursor.close();
        // An existing row is left as it is; use update to change it.
        if(!has){
            database.execSQL("insert into goodslist (id,optiondata) values (?,?)",new String[]{id,optiondata});
        }
    }
    public void update(String id,String optiondata)
    {
        // Does nothing when the ticket has no row yet.
        database.execSQL("update goodslist set optiondata=? where id=?",new String[]{optiondata,id});
    }
}
