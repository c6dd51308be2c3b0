/*
 * Holds service-provider contacts in a table whose name is given at construction as advancedname,
 * with name, id, phone and nameeng columns, and supports insert, full read and LIKE searches. The
 * constructor creates that table if sqlite_master lacks it, and every later statement splices
 * advancedname into its SQL text. Only one instance is held at a time: initializeInstance builds
 * it when none exists, and setnull drops it so the next initializeInstance can open a different
 * table. Results are Users built from name, id and phone.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

//储存服务商联系人
public class DataCompanyServce1 {
    private static DataCompanyServce1 instance;
    MyDb myDb;
    SQLiteDatabase database;
    public DataCompanyServce1(Context context,String name,String advancedname)
    {
        this.advancedname=advancedname;
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // advancedname sits inside the quotes of this query and unquoted in the statements below,
        // so it must be a plain SQLite identifier made of letters, digits and underscores.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='"+advancedname+"'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            int num=cursor.getInt(0);
            if(num<=0)
            {
                sql="CREATE TABLE "+advancedname+" ([name] TEXT ,[id] TEXT,[phone] TEXT,[nameeng] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    /**
     * A different advancedname passed while an instance exists is ignored; call setnull first to
     * switch tables.
     */
    public static synchronized void initializeInstance(Context context,String name,String advancedname) {
        if (instance == null) {
            instance = new DataCompanyServce1(context,name,advancedname);
        }
    }
    public static synchronized DataCompanyServce1 getInstance() {
        return instance;
    }
    private String name;
    private String advancedname;
    private Context context;
    public int delete() {
        return database.delete(advancedname,null,null);
    }
    public void addworkcontacts(String name,String idd,String phone,String nameEng)
    {
        // No space is needed before the column list, because the parenthesis separates it from the
        // table name.
        String sql="insert into "+advancedname+"(name,id,phone,nameeng) values (?,?,?,?)";
        database.execSQL(sql,new String[]{name,idd,phone,nameEng});
    }

    public List<User> getworkcontacts(String keyword)
    {
        String sql="select * from "+advancedname +" where name like ? ";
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
    public List<User> getworkcontactsAll()
    {
        String sql="select * from "+ advancedname;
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
        // One keyword is bound to both placeholders; a row whose nameeng and phone both match
        // appears once.
        String sql="select * from "+advancedname+" where nameeng like ? or phone like ? ";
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
     * Clears only the static instance; this object and its database handle stay usable by anyone
     * still holding it.
     */
    public void setnull()
    {
        instance=null;
    }

}
