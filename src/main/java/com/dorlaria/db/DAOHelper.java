/*
 * ORMLite helper for the app's SQLite file. When the file is first created, and on any version
 * change, it creates whichever user, employee and org tables are missing. A failure becomes an
 * unchecked exception.
 */
package com.dorlaria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DAOHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Read once, in the constructor, so a different version must be set before the first DAOHelper
     * is built; changing it later does not affect an existing helper.
     */
    public static int DATABASE_VERSION = 1;

    public DAOHelper(Context context) {
        super(context, "vchat.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        try {
            for (Class<?> table : new Class<?>[]{MpUsers.class, MpEmployeeUserV.class, MpOrgs.class}) {
                TableUtils.createTableIfNotExists(source, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
        // An upgrade only adds missing tables; existing tables keep their columns and rows.
        onCreate(database, source);
    }
}
