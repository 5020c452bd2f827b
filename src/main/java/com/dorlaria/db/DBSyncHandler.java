/*
 * Writes a list of server records into the table of each record's runtime class through
 * createOrUpdate.
 */
package com.dorlaria.db;

import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.LogUtils;

import java.sql.SQLException;
import java.util.List;

/** Stores records that the server hands on (type 8: orgs) in their tables. */
public class DBSyncHandler {
    public static void push(int type, List<?> records) {
        if (records == null) {
            return;
        }
        try {
            for (Object record : records) {
                // The DAO is chosen per record; one SQLException stops the remaining records and
                // is only logged, while earlier writes stay.
                BaseApp.getInstance().getDaoManager().getDao((Class<Object>) record.getClass()).createOrUpdate(record);
            }
        } catch (SQLException e) {
            LogUtils.e("sync " + type + ": " + e);
        }
    }
}
