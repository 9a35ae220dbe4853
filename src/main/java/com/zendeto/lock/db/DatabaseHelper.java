/*
 * Opens the app's SQLite file through ORMLite and creates the Device table when the file is new.
 * getHelper builds the helper once on the application context and returns that same object on
 * every later call. Because getHelper is synchronized, two first calls at once still make only one
 * helper.
 */
package com.zendeto.lock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendeto.lock.domain.Device;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 *
 * 数据库帮助类
 *
 * One instance for the app, on the application context. It holds the Device table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "ble_lock.db";

    /**
     * Raising this makes SQLite call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // Uses the application context, so the helper does not keep a caller's activity alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Device.class);
        } catch (SQLException e) {
            // The failure is only printed. No table is created, and opening goes on.
            e.printStackTrace();
        }
    }

    /**
     * The table is dropped and made again, so stored locks are lost on an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true ignores errors, so a missing table does not stop the rebuild.
            TableUtils.dropTable(connectionSource, Device.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
