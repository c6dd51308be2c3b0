/*
 * Keeps contacts in the fixed twoccompany2 table, with name, id, phone and nameeng columns, and
 * creates the table on construction when sqlite_master lacks it. Rows are added one at a time and
 * read back in full or by LIKE search, either on name or on nameeng and phone together; each hit
 * becomes a User built from name, id and phone. One static instance is made by initializeInstance
 * and read by getInstance, and setnull clears it so the next initializeInstance builds a fresh
 * one.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class TwoCDatabase2 {
    private static TwoCDatabase2 instance;
    MyDb myDb;
    SQLiteDatabase database;
    public TwoCDatabase2(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // The count row is always present, so the loop runs once and creates the table only when
        // the count is 0.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='twoccompany2'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            int num=cursor.getInt(0);
            if(num<=0)
            {
                sql="CREATE TABLE [twoccompany2] ([name] TEXT ,[id] TEXT,[phone] TEXT,[nameeng] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        if (instance == null) {
            instance = new TwoCDatabase2(context,name);
        }
    }
    public static synchronized TwoCDatabase2 getInstance() {
        return instance;
    }
    private String name;
    private Context context;
    public int delete() {
        return database.delete("twoccompany2",null,null);
    }
    /**
     * Each call adds a row even for an id already stored; delete clears all rows first when
     * reloading.
     */
    public void addworkcontacts(String name,String idd,String phone,String nameEng)
    {
        String sql="insert into twoccompany2(name,id,phone,nameeng) values (?,?,?,?)";
        database.execSQL(sql,new String[]{name,idd,phone,nameEng});
    }

    public List<User> getworkcontacts(String keyword)
    {
        String sql="select * from twoccompany2 where name like ? ";
        Cursor cursor= database.rawQuery(sql,new String[]{("%"+keyword+"%")});
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return userList;
    }
    /**
     * No row cap here, unlike the contact lists in DataCompany and DataCompany2.
     */
    public List<User> getworkcontactsAll()
    {
        String sql="select * from twoccompany2";
        Cursor cursor= database.rawQuery(sql,null);
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return userList;
    }
    public List<User> getworkcontactseng(String keyword)
    {
        // The same %keyword% pattern is bound twice, e.g. "138" matches rows whose phone or
        // nameeng contains 138; SQL returns each matching row once.
        String sql="select * from twoccompany2 where nameeng like ? or phone like ? ";
        Cursor cursor= database.rawQuery(sql,new String[]{"%"+keyword+"%","%"+keyword+"%"});
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return userList;
    }
    /**
     * Only the static reference is cleared; the existing object keeps working for anyone holding
     * it.
     */
    public void setnull()
    {
        instance=null;
    }

}
