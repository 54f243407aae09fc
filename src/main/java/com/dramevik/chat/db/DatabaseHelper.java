/*
 * Opens the app's SQLite database through OrmLite, creating a table for each class DBConfig lists
 * on first open, and on any version change dropping those tables and creating them again, so
 * stored rows do not survive an upgrade.
 */
package com.dramevik.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database. Creates a table for every class listed in DBConfig; an upgrade drops
 * and recreates them.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> clazz : DBConfig.getDbClasses()) {
                // createTableIfNotExists lets this run again after onUpgrade without failing on
                // tables that still exist.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (SQLException e) {
            // Wrapped so that the failure propagates out of the open helper callback, which cannot
            // throw SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> clazz : DBConfig.getDbClasses()) {
                // The true flag ignores errors, so a table that was never created does not stop
                // the upgrade.
                TableUtils.dropTable(connectionSource, clazz, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Recreates every table with the current schema; all old data has already been dropped.
        onCreate(database, connectionSource);
    }
}
