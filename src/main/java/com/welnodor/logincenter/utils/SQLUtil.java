/*
 * Opens the app's local database through LocalDb with a fixed name and version 2, and supplies the
 * upgrade hook that adds the area_index column to t_base_user.
 */
package com.welnodor.logincenter.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnodor.logincenter.data.AppModule;

import localdb.LocalDb;

public class SQLUtil {
    private static final String SQL_ADD_COLUMN_AREA_INDEX = "ALTER TABLE t_base_user ADD column area_index int;";

    public static final LocalDb createDB() {
        LocalDb.Config config = new LocalDb.Config();
        config.setContext(AppModule.getInstance().application);
        config.setDbName("afinal.db");// 数据库名
        config.setDebug(true);
        config.setDbVersion(2);// 数据库版本号
        config.setUpgradeListener(getDbUpdateListener(AppModule.getInstance().application));
        return LocalDb.create(config);
    }

    public static final LocalDb.UpgradeListener getDbUpdateListener(Context context) {
        return new LocalDb.UpgradeListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Runs the same ALTER whatever oldVersion and newVersion are; SQLite rejects
                // adding a column that already exists, so t_base_user must not have area_index yet
                // when this runs.
                db.execSQL(SQL_ADD_COLUMN_AREA_INDEX);
            }
        };
    }
}
