/*
 * User record. Only the three annotated fields are stored in MP_USERS, keyed by USER_ID; the rest
 * exist only in memory.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MP_USERS")
public class MpUsers {
    @DatabaseField(columnName = "USER_ID", id = true)
    public long userId;
    @DatabaseField(columnName = "USER_CODE")
    public String userCode;
    @DatabaseField(columnName = "USER_NAME")
    public String userName;
    /**
     * From here on, fields lack DatabaseField, so ORMLite neither writes nor reads them.
     */
    public String password;
    public String uuid;
    public String phoneModel;
    public String phoneVendor;
    public String sysVersion;
    public String osVersion;
    public String osName;
    public String pushChannelId;
}
