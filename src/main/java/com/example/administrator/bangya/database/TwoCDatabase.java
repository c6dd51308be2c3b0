/*
 * Keeps personal contacts with their role flags in table twoccompany, inside the per-user database
 * from MyDb. The first construction creates the table if it is missing. initializeInstance must
 * run before getInstance. Rows are added one at a time and cleared all at once. Three queries
 * match all, by name, or by English name or phone, and share read(), which turns rows into User
 * objects by column index.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

//储存个人联系人（含角色）
public class TwoCDatabase {
    /**
     * One shared instance per process; later initializeInstance calls are ignored.
     */
    private static TwoCDatabase instance;
    MyDb myDb;
    SQLiteDatabase database;
    public TwoCDatabase(Context context,String name)
    {
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // Counts tables with this name in sqlite_master; 0 means the table is missing.
        String sql="SELECT COUNT(*) FROM sqlite_master where type='table' and name='twoccompany'";
        Cursor cursor=database.rawQuery(sql,null);
        while(cursor.moveToNext())
        {
            int num=cursor.getInt(0);
            if(num<=0)
            {
                // Readers take the columns by index, so this order must stay.
                sql="CREATE TABLE [twoccompany] ([name] TEXT ,[id] TEXT,[phone] TEXT,[nameeng] TEXT,[is_servicer] TEXT,[is_null] TEXT,[is_group] TEXT);";
                database.execSQL(sql);
            }
        }
        cursor.close();
    }
    public static synchronized void initializeInstance(Context context,String name) {
        if (instance == null) {
            instance = new TwoCDatabase(context,name);
        }
    }
    public static synchronized TwoCDatabase getInstance() {
        return instance;
    }
    private String name;
    private Context context;
    public int delete() {
        // Removes every contact and returns how many rows went.
        return database.delete("twoccompany",null,null);
    }
    public void addworkcontacts(String name,String idd,String phone,String nameEng,String isServicer,String isNull,String isGroup)
    {
        // Always inserts, with no duplicate check; adding the same contact twice gives two rows.
        String sql="insert into twoccompany(name,id,phone,nameeng,is_servicer,is_null,is_group) values (?,?,?,?,?,?,?)";
        database.execSQL(sql,new String[]{name,idd,phone,nameEng,isServicer,isNull,isGroup});
    }
    /**
     * Closes the cursor it is given, so each caller passes a fresh query.
     */
    private List<User> read(Cursor cursor)
    {
        List<User> userList=new ArrayList<>();
        while (cursor.moveToNext())
        {
            // name, id, phone, is_servicer, is_null, is_group; nameeng is left out.
            userList.add(new User(cursor.getString(0),
                    cursor.getString(1),cursor.getString(2),cursor.getString(4),cursor.getString(5),cursor.getString(6)));
        }
        cursor.close();
        return userList;
    }
    public List<User> getworkcontacts(String keyword)
    {
        // Substring match on the bound keyword; SQLite LIKE ignores ASCII case, and an empty
        // keyword matches every non-null name.
        String sql="select * from twoccompany where name like ? ";
        return read(database.rawQuery(sql,new String[]{("%"+keyword+"%")}));
    }
    public List<User> getworkcontactsAll()
    {
        String sql="select * from twoccompany";
        return read(database.rawQuery(sql,null));
    }
    public List<User> getworkcontactseng(String keyword)
    {
        // Matches either column, e.g. "138" finds every phone containing 138.
        String sql="select * from twoccompany where nameeng like ? or phone like ? ";
        return read(database.rawQuery(sql,new String[]{"%"+keyword+"%","%"+keyword+"%"}));
    }

}
