/*
 * Profile edit rules; each of the three checks here answers true.
 */
package com.dorlaria.mine;

public class UpdateUserInfoManager {
    public boolean isUpdateEmail() {
        return true;
    }

    public boolean isUpdateUserName() {
        return true;
    }

    public boolean isUpdateGender() {
        return true;
    }
}
