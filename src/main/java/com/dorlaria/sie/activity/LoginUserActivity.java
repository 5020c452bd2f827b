/*
 * Login screen variant that prefills the account with the last one VLoginUtil stored, or leaves it
 * empty.
 */
package com.dorlaria.sie.activity;

import android.os.Bundle;

import com.dorlaria.utils.SharedPreferencesUtils;

public class LoginUserActivity extends LoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountView.setText(SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", ""));
    }
}
