/*
 * Reads and updates per-id text fields in the bangya table (workcostom, workinfo, workhong,
 * huifujilu), reads the service table into Users, and deletes from browseRecord and company.
 * Unlike the sibling classes it never creates a table, so each query needs its table and column to
 * exist already; islie lets callers check for the huifujilu column first. A single instance comes
 * from initializeInstance and is returned by getInstance, which gives null until then. Lookups
 * return the first matching row's value or an empty string.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManger {
    private static DatabaseManger instance;
    MyDb myDb;
    SQLiteDatabase database;
    public DatabaseManger(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        // No schema check happens here, unlike in the other table classes.
        database=myDb.getReadableDatabase();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        if (instance == null) {
            instance = new DatabaseManger(context,name);
        }
    }
    public static synchronized DatabaseManger getInstance() {
        return instance;
    }
    private String name;
    private Context context;
    /**
     * Clears the company table, not bangya, and returns the number of removed rows.
     */
    public int delete() {
        return database.delete("company",null,null);
    }
    /**
     * Inserts a new row on every call; neither insert here checks for the id, so selectid is the
     * way to choose between an insert and the updata methods.
     */
    public void addDataid(String id,String workcostom)
    {
        String sql="insert into bangya (id,workcostom) values (?,?)";
        database.execSQL(sql,new String[]{id,workcostom});
    }
    /**
     * Writes only id and huifujilu, leaving the row's other columns at their defaults; fails with
     * an SQL error if bangya has no huifujilu column.
     */
    public void addhuifujilu(String id,String huifujilu)
    {
        String sql="insert into bangya (id,huifujilu) values (?,?)";
        database.execSQL(sql,new String[]{id,huifujilu});
    }
    /**
     * Service columns are laid out nameeng, id, name, worknumb, phone, Telephone, im; the User
     * gets name, id, phone, worknumb, Telephone, im in that order, the same mapping ServiceData
     * uses.
     */
    public List<User> getserviceAll()
    {
        String sql="select * from service";
        Cursor cursor= database.rawQuery(sql,null);
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(2),
                    cursor.getString(1),cursor.getString(4),cursor.getString(3),cursor.getString(5),cursor.getString(6)));
        }
        cursor.close();
        return userList;
    }
    public boolean selectid(String id)
    {
        String sql="SELECT id FROM bangya WHERE id=?";
        Cursor cursor=database.rawQuery(sql,new String[]{id});
        while(cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
    public boolean islie() {
        //用于判断表中是否存在字段
        String sql = "SELECT * FROM bangya LIMIT 0";//注意空格
        Cursor res = database.rawQuery(sql, null);
        int index = res.getColumnIndex("huifujilu");
        res.close();
        if(index == -1)//不存在
            return false;
        return true;

    }
    /**
     * If several rows share the id, the first one the cursor yields is returned; no match gives an
     * empty string.
     */
    public String selectworkcostom(String id)
    {
        String sql="SELECT workcostom FROM bangya WHERE id=?";
        Cursor cursor=database.rawQuery(sql,new String[]{id});
        while(cursor.moveToNext()) {
            String tui= cursor.getString(0);
            cursor.close();
            return tui;
        }
        cursor.close();
        return "";
    }
    public String selectworkinfo(String id)
    {
        String sql="SELECT workinfo FROM bangya WHERE id=?";
        Cursor cursor=database.rawQuery(sql,new String[]{id});
        while(cursor.moveToNext()) {
            String tui= cursor.getString(0);
            cursor.close();
            return tui;
        }
        cursor.close();
        return "";
    }
    public String selectworkhong(String id)
    {
        String sql="SELECT workhong FROM bangya WHERE id=?";
        Cursor cursor=database.rawQuery(sql,new String[]{id});
        while(cursor.moveToNext()) {
            String tui= cursor.getString(0);
            cursor.close();
            return tui;
        }
        cursor.close();
        return "";
    }
    /**
     * worknumb is the new value and ent the row id, e.g. ("done", "42") sets workinfo to done on
     * rows with id 42; with no matching row the table is unchanged.
     */
    public void updataworkinfo(String worknumb,String ent)
    {
        String sql="update bangya set workinfo=? where id=?";
        database.execSQL(sql,new String[]{worknumb,ent});
    }
    public void updataworkhong(String worknumb,String ent)
    {
        String sql="update bangya set workhong=? where id=?";
        database.execSQL(sql,new String[]{worknumb,ent});
    }
    public void updataworkcostom(String worknumb,String ent)
    {
        String sql="update bangya set workcostom=? where id=?";
        database.execSQL(sql,new String[]{worknumb,ent});
    }
    public void updatahuiqujilu(String worknumb,String ent)
    {
        String sql="update bangya set huifujilu=? where id=?";
        database.execSQL(sql,new String[]{worknumb,ent});
    }
    public void delete(String userName) {
        String sql="delete from browseRecord where userName=?";
        database.execSQL(sql,new String[]{userName});
    }

    /**
     * The int is turned into text for binding, e.g. 7 becomes "7".
     */
    public void delete(int id) {
        String sql="delete from browseRecord where id=?";
        database.execSQL(sql,new String[]{""+id});
    }
    public void deleteAll() {
        String sql="delete from browseRecord";
        // Gets a writable handle from myDb for this delete instead of using the stored database
        // field.
        SQLiteDatabase db = myDb.getWritableDatabase();
        db.execSQL(sql);
    }

}
