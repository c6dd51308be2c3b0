/*
 * Keeps a local SQLite table named servicezu of group records, each with name, id, nameeng and
 * cont text columns, and offers insert, update, lookup and LIKE-search helpers over it. The
 * constructor takes a database handle from MyDb.initializeInstance and creates the table when
 * sqlite_master shows it missing, so every later method can assume it exists. Callers run
 * initializeInstance once and then use getInstance, which returns null until then. Search results
 * come back as User objects built from the name and id columns.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

//服务商组表
public class DataBasezu {
    /**
     * Set by the first initializeInstance call only; later calls with another database name keep
     * this instance.
     */
    private static DataBasezu instance;
    MyDb myDb;
    SQLiteDatabase database;
    public DataBasezu(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // COUNT(*) always yields exactly one row, so the loop below runs once; a count of 0 means
        // the table is absent and gets created.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='servicezu'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            int num=cursor.getInt(0);
            if(num<=0)
            {
                sql="CREATE TABLE [servicezu] ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[cont] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        if (instance == null) {
            instance = new DataBasezu(context,name);
        }
    }
    public static synchronized DataBasezu getInstance() {
        return instance;
    }
    private String name;
    private Context context;

    /**
     * Removes every row and returns how many were deleted, e.g. 12 for a table of 12 rows; the
     * table itself stays.
     */
    public int delete() {
        return database.delete("servicezu",null,null);
    }
    /**
     * Columns are filled by position: name, idd into id, nameEng into nameeng, and the parameter
     * named id into cont. No check for an existing id is made, so callers use selectworkservice
     * first to avoid duplicate rows.
     */
    public void addworkservice(String name,String idd,String nameEng,String id)
    {
        String sql="insert into servicezu (name,id,nameeng,cont) values (?,?,?,?)";
        database.execSQL(sql,new String[]{name,idd,nameEng,id});
    }
    /**
     * Returns the name of the first row whose id equals idd, or an empty string when no row
     * matches.
     */
    public String getName(String idd)
    {
        String sql="SELECT name FROM servicezu WHERE id=?";
        Cursor cursor=database.rawQuery(sql,new String[]{idd});
        String res="";
        while (cursor.moveToNext()) {
            res = cursor.getString(0);
            cursor.close();
            return res;
        }
        cursor.close();
        return "";
    }
    public boolean selectworkservice(String id)
    {
        String sql="SELECT id FROM servicezu WHERE id=?";
        Cursor cursor=database.rawQuery(sql,new String[]{id});
        while(cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
    /**
     * Parameter order differs from the SQL: worknumb is written to cont and nameEnt to nameeng,
     * for every row whose id equals id; with no match nothing changes.
     */
    public void updataworkservice(String name,String worknumb,String nameEnt,String id)
    {
        String sql="update servicezu set name=?,nameeng=?,cont=? where id=?";
        database.execSQL(sql,new String[]{name,nameEnt,worknumb,id});
    }
    /**
     * keyword is wrapped as %keyword%, so "ab" matches any name containing ab and an empty keyword
     * matches every non-null name; each hit becomes a User from columns 0 (name) and 1 (id), with
     * the other four fields empty.
     */
    public List<User> getworkservice(String keyword)
    {
        String sql="select * from servicezu where name like ? ";
        Cursor cursor= database.rawQuery(sql,new String[]{("%"+keyword+"%")});
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),"","","",""));
        }
        cursor.close();
        return userList;
    }
    public List<User> getworkserviceeng(String keyword)
    {
        String sql="select * from servicezu where nameeng like ? ";
        Cursor cursor= database.rawQuery(sql,new String[]{("%"+keyword+"%")});
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),"","","",""));
        }
        cursor.close();
        return userList;
    }
    /**
     * Unlike the searches, this also passes column 2 (nameeng) as the third User field.
     */
    public List<User> getworkserviceAll()
    {
        String sql="select * from servicezu";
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
}
