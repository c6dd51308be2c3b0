/*
 * Stores customer contacts in the three-column company table (name, id, nameeng) and offers
 * insert, full read and LIKE searches on name or nameeng. The constructor creates the table when
 * sqlite_master shows it missing. One instance is built by the first initializeInstance call and
 * later fetched with getInstance. Inserts may be grouped in a transaction through begin,
 * setTransaction and endTransaction. Results are User objects that carry only name and id, with
 * the other four fields empty.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

//储存客户联系人
public class DataCompany2 {
    private static DataCompany2 instance;
    MyDb myDb;
    SQLiteDatabase database;
    public DataCompany2(Context context, String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // Yields one row holding the table count; a count of 0 leads to the CREATE TABLE below.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='company'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            int num=cursor.getInt(0);
            if(num<=0)
            {
                sql="CREATE TABLE [company] ([name] TEXT ,[id] TEXT,[nameeng] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context, String name) {
        if (instance == null) {
            instance = new DataCompany2(context,name);
        }
    }
    public static synchronized DataCompany2 getInstance() {
        return instance;
    }
    private String name;
    private Context context;


    /**
     * Call order is begin, inserts, setTransaction, endTransaction; skipping setTransaction makes
     * endTransaction discard the inserts.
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
        return database.delete("company",null,null);
    }
    /**
     * Appends a row without checking id, so reloading without delete first would duplicate
     * contacts.
     */
    public void addworkcontacts(String name, String idd, String nameEng)
    {
        String sql="insert into company (name,id,nameeng) values (?,?,?)";
        database.execSQL(sql,new String[]{name,idd,nameEng});
    }

    public List<User> getworkcontacts(String keyword)
    {
        // Binding the pattern as a parameter keeps the keyword out of the SQL text; a null keyword
        // becomes the pattern %null% through Java string concatenation.
        String sql="select * from company where name like ? ";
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
    public List<User> getworkcontactsAll()
    {
        String sql="select * from company";
        Cursor cursor= database.rawQuery(sql,null);
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),"","","",""));
            // Caps the result at 2001 entries, because the check runs after each add and only
            // fires once the size exceeds 2000.
            if(userList.size()>2000){
                cursor.close();
                return userList;
            }
        }
        cursor.close();
        return userList;
    }
    /**
     * The nameeng column is not copied into the User, even though it is the column searched.
     */
    public List<User> getworkcontactseng(String keyword)
    {
        String sql="select * from company where nameeng like ? ";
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

}
