/*
 * Opens the greenDAO database zhangnong.db on the first call and returns the same DaoSession
 * afterwards. The lock stops concurrent first calls from opening it twice, and later context
 * arguments are ignored.
 */
package com.ixlaria.zhangnong.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaria.zhangnong.entity.green.DaoMaster;
import com.ixlaria.zhangnong.entity.green.DaoSession;

public enum DatabaseManager {
    INSTANCE;

    private DaoSession daoSession;

    public DaoSession getDaoSession(Context context) {
        synchronized (this) {
            if (daoSession == null) {
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "zhangnong.db");
                SQLiteDatabase db = helper.getWritableDatabase();
                DaoMaster daoMaster = new DaoMaster(db);
                daoSession = daoMaster.newSession();
            }
        }
        return daoSession;
    }

}
