/*
 * Maintains the service table of service-provider staff, with columns nameeng, id, name, worknumb,
 * phone, Telephone and im, and offers insert, update by id, an id existence check and searches by
 * name or nameeng. The constructor creates the table when sqlite_master shows it missing. Writes
 * and most reads fetch a handle from myDb on each call, while delete and getserviceAll use the
 * handle stored at construction. Every query rebuilds a User from the same column positions. One
 * instance is held statically and is created by the first initializeInstance call.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

//管理服务商联系人
public class ServiceData {
    MyDb myDb;
    private String name;
    private Context context;
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase database;
    public ServiceData(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // Returns a single count row; when it is 0 the table is created with the seven text
        // columns in the order the readers index them.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='service'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            int num=cursor.getInt(0);
            if(num<=0)
            {
                sql="CREATE TABLE [service]([nameeng] TEXT,[id] TEXT,[name] TEXT,[worknumb]" +
                        " TEXT ,[phone] TEXT,[Telephone] TEXT,[im] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        if (instance == null) {
            instance = new ServiceData(context,name);
        }
    }
    public static synchronized ServiceData getInstance() {
        return instance;
    }
    /**
     * Null until initializeInstance runs, so getInstance before that returns null.
     */
    private static ServiceData instance;


    public int delete() {
        return database.delete("service",null,null);
    }
    /**
     * Parameters line up one to one with the column list; there is no duplicate check, so
     * selectidservice decides between this and updataservice.
     */
    public void addservice(String nameEng,String idd,String name,String worknumb,String phone,String Telephone,String im)
    {
        SQLiteDatabase bangyaDatabase=myDb.getWritableDatabase();
        String sql="insert into service (nameeng,id,name,worknumb,phone,Telephone,im) values (?,?,?,?,?,?,?)";
        bangyaDatabase.execSQL(sql,new String[]{nameEng,idd,name,worknumb,phone,Telephone,im});
    }

    /**
     * id comes last both here and in the bound array, so callers pass it in a different place than
     * in addservice, which takes it second.
     */
    public void updataservice(String nameEng,String name,String worknumb,String phone,String Telephone,String im,String id)
    {
        SQLiteDatabase bangyaDatabase=myDb.getWritableDatabase();
        String sql="update service set nameeng=?,name=?,worknumb=?,phone=? ,Telephone=?,im=? where id=?";
        bangyaDatabase.execSQL(sql,new String[]{nameEng,name,worknumb,phone,Telephone,im,id});
    }

    /**
     * Returns true as soon as one row with this id exists.
     */
    public boolean selectidservice(String id)
    {
        SQLiteDatabase bangyaDatabase=myDb.getReadableDatabase();
        String sql="SELECT id FROM service WHERE id=?";
        Cursor cursor=bangyaDatabase.rawQuery(sql,new String[]{id});
        while(cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
    public List<User> getservice(String keyword)
    {
        SQLiteDatabase bangyaDatabase=myDb.getReadableDatabase();
        String sql="select * from service where name like ? ";
        Cursor cursor=bangyaDatabase.rawQuery(sql,new String[]{("%"+keyword+"%")});
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            // Indexes follow the created schema: 2 name, 1 id, 4 phone, 3 worknumb, 5 Telephone, 6
            // im; nameeng at index 0 is not passed on.
            userList.add(new User(cursor.getString(2),
                    cursor.getString(1),cursor.getString(4),cursor.getString(3),cursor.getString(5),cursor.getString(6)));
        }
        cursor.close();
        return userList;
    }
    /**
     * Same mapping as getservice but filters on nameeng; a keyword of "li" matches any nameeng
     * containing li, in either ASCII case.
     */
    public List<User> getserviceeng(String keyword)
    {
        SQLiteDatabase bangyaDatabase=myDb.getReadableDatabase();
        String sql="select * from service where nameeng like ? ";
        Cursor cursor=bangyaDatabase.rawQuery(sql,new String[]{("%"+keyword+"%")});
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(2),
                    cursor.getString(1),cursor.getString(4),cursor.getString(3),cursor.getString(5),cursor.getString(6)));
        }
        cursor.close();
        return userList;
    }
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

}
