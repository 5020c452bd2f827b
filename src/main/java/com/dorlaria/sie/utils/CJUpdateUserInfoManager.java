/*
 * Profile-update policy reporting false for the email, user name and gender checks; VPApp supplies
 * it as the app's UpdateUserInfoManager.
 */
package com.dorlaria.sie.utils;

import com.dorlaria.mine.UpdateUserInfoManager;

public class CJUpdateUserInfoManager extends UpdateUserInfoManager {
    @Override
    public boolean isUpdateEmail() {
        return false;
    }

    @Override
    public boolean isUpdateUserName() {
        return false;
    }

    @Override
    public boolean isUpdateGender() {
        return false;
    }

}
