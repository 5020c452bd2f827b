/*
 * ORMLite row of MP_EMPLOYEE_USER_V linking an employee to a user and an org; createOrUpdate
 * matches rows on EMP_ID.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MP_EMPLOYEE_USER_V")
public class MpEmployeeUserV {
    @DatabaseField(columnName = "EMP_ID", id = true)
    public long empId;
    @DatabaseField(columnName = "USER_ID")
    public long userId;
    @DatabaseField(columnName = "ORG_ID")
    public long orgId;
}
