/*
 * Keeps login state. initLoginData saves the user and employee rows, records the last user id,
 * account and clientIdPrefix in preferences, then makes the user current. logout forgets the
 * stored password and the current user.
 */
package com.dorlaria.utils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpUsers;

import java.sql.SQLException;
import java.util.List;

public class VLoginUtil {
    public static void initLoginData(MpUsers user, List<MpEmployeeUserV> employees, long clientIdPrefix) {
        try {
            BaseApp.getInstance().getDaoManager().getDao(MpUsers.class).createOrUpdate(user);
            if (employees != null) {
                for (MpEmployeeUserV employee : employees) {
                    BaseApp.getInstance().getDaoManager().getDao(MpEmployeeUserV.class).createOrUpdate(employee);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        SharedPreferencesUtils.setLong("LAST_USER_ID", user.userId);
        SharedPreferencesUtils.setString("LAST_USER_ACCOUNT", user.userCode);
        SharedPreferencesUtils.setLong("clientIdPrefix", clientIdPrefix);
        initDefaultLoginData(user);
    }

    public static void initDefaultLoginData(MpUsers user) {
        BaseApp.getInstance().setCurrentUser(user);
    }

    public static void logout() {
        // The password is set to an empty string rather than removed; LAST_USER_ACCOUNT stays, so
        // the account login screen can still prefill it.
        SharedPreferencesUtils.setString("userPwd", "");
        BaseApp.getInstance().setCurrentUser(null);
    }
}
