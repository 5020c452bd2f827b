/*
 * ORMLite row of MP_ORGS holding an org's name, keyed by ORG_ID.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MP_ORGS")
public class MpOrgs {
    @DatabaseField(columnName = "ORG_ID", id = true)
    public long orgId;
    @DatabaseField(columnName = "ORG_NAME")
    public String orgName;
}
