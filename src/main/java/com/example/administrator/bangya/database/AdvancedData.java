/*
 * Keeps a table named by the caller with text columns name, id, nameeng and cont, creating it on
 * construction when sqlite_master shows it absent. Rows are inserted one at a time, looked up by
 * id, or searched by substring on name or nameeng, and the whole table can be cleared. One
 * instance is kept: initializeInstance must run before getInstance, which returns null until then,
 * and later calls keep the first database and table names.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级搜索数据库表
 */
public class AdvancedData {
    SQLiteDatabase database;
    private String name;  //提供创建数据库的文件名
    private String advancedname;  //提供创建表的文件名
    MyDb myDb;
    private Context context;
    private static AdvancedData instance;
    public static synchronized void initializeInstance(Context mcontext,String name,String advancedname) {
        if (instance == null) {
            instance = new AdvancedData(mcontext,name,advancedname);
        }
    }
    public static synchronized AdvancedData getInstance() {
        return instance;
    }
    public AdvancedData(Context context, String name, String advancedname){
        this.advancedname=advancedname;
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // COUNT(*) yields exactly one row, so the loop runs once and creates the table only when
        // the count is 0.
        String select="SELECT COUNT(*) FROM sqlite_master where type='table' and name='"+advancedname+"'";
        Cursor cursor=database.rawQuery(select,null);
        while (cursor.moveToNext()){
            if (cursor.getInt(0)<=0){
                String sql="CREATE TABLE "+advancedname+" ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[cont] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    /**
     * Returns the number of rows removed; the table itself stays.
     */
    public int delete(){
      return database.delete(advancedname,null,null);
    }
    public void addworkservice(String name, String id, String nameeng,String cont) {

        database.execSQL("insert into " + advancedname + " (name,id,nameeng,cont) values (?,?,?,?)",new String[]{name,id,nameeng,cont});

    }
    /**
     * Returns the name from the first row with this id, or "" when no row has it.
     */
    public String getName(String id) {
        String sql ;

        sql ="SELECT name FROM "+ advancedname +" WHERE id=?";

        Cursor cursor = database.rawQuery(sql, new String[]{id});
        while (cursor.moveToNext()) {
            String s=cursor.getString(0);
            cursor.close();
            return s;
        }
        cursor.close();
        return "";
    }
    public List<User> getworkservice(String id) {

        List<User> root = new ArrayList<>();
        String sql = null;

        sql = "select * from "+ advancedname +" where name like ? ";

        // The search text is wrapped as %text%, so "ab" matches any name containing ab. By the
        // create statement, columns 0 and 1 are name and id.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + id + "%"});
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }

    public List<User> getworkserviceeng(String id) {

        List<User> root = new ArrayList<>();
        String sql = null;
        sql = "select * from  "+ advancedname +" where nameeng like ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + id + "%"});
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }
}
