/*
 * Stores and searches entries in the workcontacts table through the database from
 * MyDb.initializeInstance. Entries are added, checked for and updated by id, listed in full, or
 * searched by substring on name or nameeng. The constructor does not create the table, so it must
 * already exist before any call.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 技术服务的增删改查
 */
public class DataBaseManagerService {
    SQLiteDatabase database;
    private String name;  //提供创建数据库的文件名
    MyDb myDb;
    private Context context;


    public DataBaseManagerService(Context context, String name){
        this.name=name;
        myDb=MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
    }



    /**
     * 添加技术服务
     */
    public void addworkcontacts(String name, String id, String nameeng) {
          database.execSQL("insert into workcontacts (name,id,nameeng) values (?,?,?)",new String[]{name,id,nameeng});

    }

    /**
     * 查询是否已拥有该技术服务
     */
    public boolean  selectworkcontacts(String id) {
        // Returns true as soon as the first row is seen, so duplicate ids still give true, and
        // false when none match. The cursor is closed on both paths.
        String sql ;
        sql ="SELECT id FROM workcontacts WHERE id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        while (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

     /**
      * Updates every row with this id; the id itself is left unchanged.
      */
     public void updataworkcontacts(String name,String id,String nameeng) {
       database.execSQL("update workcontacts set name=?,nameeng=? where id=?",new String[]{name,nameeng,id});
    }

    /**
     * 技术服务模糊搜索
     */
    public List<User> getworkcontacts(String id) {

        List<User> root = new ArrayList<>();
        String sql = null;

        sql = "select * from workcontacts where name like ? ";


        // The search text becomes %text%, so an empty string matches every row whose name is not
        // null.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + id + "%"});
        while (cursor.moveToNext()) {
            // Only the first two columns of select * go into User; the other four constructor
            // arguments are empty strings.
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }
    public List<User> getworkcontactsAll( ) {

        List<User> root = new ArrayList<>();
        String sql = null;

        sql = "select * from workcontacts";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }
    /**
     * 拼音搜索技术服务
     */
    public List<User> getworkcontactseng(String id) {

        List<User> root = new ArrayList<>();
        String sql = null;
        sql = "select * from workcontacts where nameeng like ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + id + "%"});
        while (cursor.moveToNext()) {
            root.add(new User(cursor.getString(0), cursor.getString(1),"","","",""));
        }
        cursor.close();
        return root;
    }
}
