/*
 * Stores and searches the workservice table through the database returned by
 * MyDb.initializeInstance; no table is created here. Rows are added with name, id and nameeng, a
 * name is read by id, rows are searched by substring on name or nameeng or listed in full, and
 * delete clears them all. initializeInstance must run before getInstance, which otherwise returns
 * null, and later calls keep the first database name.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单保存行业和服务对象
 */
public class DataBaseMangerWork {
    SQLiteDatabase database;
    private String name;  //提供创建数据库的文件名

    MyDb myDb;
    private Context context;
    private static DataBaseMangerWork instance;
    public static synchronized void initializeInstance(Context mcontext,String name) {
        if (instance == null) {
            instance = new DataBaseMangerWork(mcontext,name);
        }
    }
    public static synchronized DataBaseMangerWork getInstance() {
        return instance;
    }
    public int delete(){
        // A null where clause removes every row; the return value is the number deleted.
        int a=database.delete("workservice",null,null);
        return a;
    }
    public DataBaseMangerWork(Context context, String name){
        this.name=name;
        myDb= MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
    }
    /**
     * 添加工单服务
     */
    public void addworkservice(String name, String id, String nameeng) {

        database.execSQL("insert into workservice (name,id,nameeng) values (?,?,?)",new String[]{name,id,nameeng});

    }

    /**
     * Returns column 0 of the first row with this id, or "" when no row matches.
     */
    public String getname( String id){
        String name = null;
        String sql = null;
        sql = "select * from workservice where id = ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{ id});
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
            cursor.close();
            return name;

        }
        cursor.close();
        return "";
    }
    /**
     * 工单模糊搜索
     */
    public List<User> getworkservice(String id) {

        List<User> root = new ArrayList<>();
        String sql = null;

        sql = "select * from workservice where name like ? ";


        // The text is wrapped as %text%, so "fw" matches any name containing fw. Each row becomes
        // a User built from columns 0 and 1, with empty strings for the rest.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + id + "%"});
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }

    /**
     * 工单拼音搜索
     */
    public List<User> getworkserviceeng(String id) {

        List<User> root = new ArrayList<>();
        String sql = null;
            sql = "select * from workservice where nameeng like ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + id + "%"});
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }




    /**
     * Lists every row with the same two-column mapping as the searches.
     */
    public List<User> getworkserviceAll( ) {

        List<User> root = new ArrayList<>();
        String sql = null;

        sql = "select * from workservice";

        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }


}
