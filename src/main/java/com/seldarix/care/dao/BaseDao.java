/*
 * Base for the DAO classes: the constructor takes the shared helper from SeldarixDataHelper and
 * then calls initRecord, while open and close are empty hooks that subclasses call around each
 * operation.
 */
package com.seldarix.care.dao;

import android.database.sqlite.SQLiteDatabase;

import com.seldarix.care.App;
import com.seldarix.care.db.BaseDataHelper;
import com.seldarix.care.db.SeldarixDataHelper;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.support.DatabaseConnection;

public abstract class BaseDao {

    protected BaseDataHelper helper = null;

    public BaseDao() {
        helper = SeldarixDataHelper.getHelper(App.getInstance()
                .getApplicationContext());
        // initRecord runs inside this constructor, before subclass field initializers, so a
        // subclass field given an initializer would overwrite what initRecord assigned.
        initRecord();
    }

    protected void open() {

    }

    protected void close() {
    }

    protected abstract void initRecord();

   
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (helper.isOpen()) {
            helper.close();
        }
    }
    
   
    public BaseDataHelper getHelper(){
        if(helper==null){
            open();
        }
        return helper;
    }
    
    public DatabaseConnection getDatabaseConnection(){
        SQLiteDatabase db =  helper.getWritableDatabase();
        return new AndroidDatabaseConnection(db, true);
    }
    
}
