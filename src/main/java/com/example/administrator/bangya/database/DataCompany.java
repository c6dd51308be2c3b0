/*
 * Stores service-provider contacts in the companyv2 SQLite table, with name, id and nameeng plus
 * three flag columns is_servicer, is_null and is_group, all text. The constructor creates the
 * table when sqlite_master reports it missing. A single shared instance is set up through
 * initializeInstance and read back through getInstance. Bulk loads can be wrapped as begin,
 * addworkcontacts calls, setTransaction, then endTransaction, with delete clearing the old rows
 * first. Every query maps all six columns in table order into a User.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

//储存服务商联系人
public class DataCompany {
    private static DataCompany instance;
    MyDb myDb;
    SQLiteDatabase database;
    public DataCompany(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='companyv2'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            int num=cursor.getInt(0);
            if(num<=0)
            {
                sql="CREATE TABLE [companyv2] ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[is_servicer] TEXT,[is_null] TEXT,[is_group] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        if (instance == null) {
            instance = new DataCompany(context,name);
        }
    }
    public static synchronized DataCompany getInstance() {
        return instance;
    }
    private String name;
    private Context context;


    /**
     * These helpers map directly onto SQLiteDatabase: endTransaction commits only if
     * setTransaction was called after begin, and otherwise the work is rolled back; every begin
     * needs a matching endTransaction.
     */
    public void begin(){
        database.beginTransaction();
    }
    public void setTransaction(){
        database.setTransactionSuccessful();
    }
    public void endTransaction(){
        database.endTransaction();
    }
    public int delete() {
        return database.delete("companyv2",null,null);
    }
    /**
     * Plain insert with no duplicate check; the six arguments go into the columns in the same
     * order.
     */
    public void addworkcontacts(String name,String idd,String nameEng,String isServicer,String isNull,String isGroup)
    {
        String sql="insert into companyv2 (name,id,nameeng,is_servicer,is_null,is_group) values (?,?,?,?,?,?)";
        database.execSQL(sql,new String[]{name,idd,nameEng,isServicer,isNull,isGroup});
    }

    /**
     * Matches name against %keyword%, so an empty keyword returns every row with a non-null name;
     * SQLite LIKE ignores ASCII case.
     */
    public List<User> getworkcontacts(String keyword)
    {
        String sql="select * from companyv2 where name like ? ";
        Cursor cursor= database.rawQuery(sql,new String[]{("%"+keyword+"%")});
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5)));
        }
        cursor.close();
        return userList;
    }
    public List<User> getworkcontactsAll()
    {
        String sql="select * from companyv2";
        Cursor cursor= database.rawQuery(sql,null);
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5)));
            // The size is checked after each add, so the list stops at 2001 users: at the 2001st
            // row the size becomes 2001, which is over 2000, and the cursor is closed early.
            if(userList.size()>2000){
                cursor.close();
                return userList;
            }
        }
        cursor.close();
        return userList;
    }
    /**
     * Same as getworkcontacts but filters on nameeng, with no row limit.
     */
    public List<User> getworkcontactseng(String keyword)
    {
        String sql="select * from companyv2 where nameeng like ? ";
        Cursor cursor= database.rawQuery(sql,new String[]{("%"+keyword+"%")});
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5)));
        }
        cursor.close();
        return userList;
    }

}
