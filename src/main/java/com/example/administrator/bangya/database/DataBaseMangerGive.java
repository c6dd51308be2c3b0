/*
 * Keeps the give table with text columns name, id, nameeng and cont, creating it on construction
 * when sqlite_master has no such table. Callers can add a row, test for an id or read its name,
 * update name, nameeng and cont by id, search by substring on name or nameeng, list all rows, or
 * clear the table. One shared instance is kept: initializeInstance must run first, since
 * getInstance returns null before that, and later calls keep the first database name.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务受理行业和服务对象
 *
 */
public class DataBaseMangerGive {
    SQLiteDatabase database;
    private String name;  //提供创建数据库的文件名
    MyDb myDb;
    private Context context;
    private static DataBaseMangerGive instance;
    public static synchronized void initializeInstance(Context mcontext,String name) {
        if (instance == null) {
            instance = new DataBaseMangerGive(mcontext,name);
        }
    }
    public static synchronized DataBaseMangerGive getInstance() {
        return instance;
    }
    public DataBaseMangerGive(Context context, String name){
        this.name=name;
        myDb= MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // COUNT(*) always returns one row, so the loop body runs once and creates give only when
        // the count is 0.
        String read="SELECT COUNT(*) FROM sqlite_master where type='table' and name='give'";
        Cursor cursor=database.rawQuery(read,null);
        while (cursor.moveToNext()){
            if (cursor.getInt(0)<=0){
                String sql="CREATE TABLE [give] ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[cont] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    /**
     * Returns how many rows were removed; the table itself stays.
     */
    public int delete(){
       return database.delete("give",null,null);
    }
    /**
     * 添加服务
     */
    public void addworkservice(String name, String id, String nameeng,String cont) {

        database.execSQL("insert into give (name,id,nameeng,cont) values (?,?,?,?)",new String[]{name,id,nameeng,cont});

    }
    public boolean  selectworkservice(String id) {
        String sql ;
        sql ="SELECT id FROM give WHERE id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        // Returns true on the first row for this id, closing the cursor before returning.
        while (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public String getName(String id) {
        String sql ;

            sql ="SELECT name FROM give WHERE id=?";

        Cursor cursor = database.rawQuery(sql, new String[]{id});
        while (cursor.moveToNext()) {
            String s=cursor.getString(0);
            cursor.close();
            return s;
        }
        cursor.close();
        return "";
    }


    /**
     * The parameter order differs from the SQL. contins is bound to cont and id goes last, so
     * callers pass name, cont, nameeng, id.
     */
    public void updataworkservice(String name, String contins, String nameeng,String id) {
        database.execSQL("update give set name=?,nameeng=?,cont=? where id=?",new String[]{name,nameeng,contins,id});
    }


    /**
     * 模糊搜索
     */
    public List<User> getworkservice(String id) {

        List<User> root = new ArrayList<>();
        String sql = null;
        sql = "select * from give where name like ? ";
        // The search text is wrapped as %text%, so "ke" finds every name containing ke.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + id + "%"});
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }

    /**
     * 拼音搜索
     */
    public List<User> getworkserviceeng(String id) {

        List<User> root = new ArrayList<>();
        String sql = null;
            sql = "select * from give where nameeng like ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + id + "%"});
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }

    public List<User> getworkserviceAll( ) {

        List<User> root = new ArrayList<>();
        String sql = null;

        sql = "select * from give";

        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Unlike the searches, this list also passes nameeng (column 2) as the User's third
            // argument.
            root.add(new User(cursor.getString(0), cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return root;
    }
}
