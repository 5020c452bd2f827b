/*
 * Login screen. A tap on the button keeps the typed password and passes account and password to
 * LoginUtil.login. Replies for request code 2 come back through BaseActivity to loginSuccess or
 * loginFail. On success the password is stored encrypted and MainActivity replaces this screen;
 * otherwise a message is shown and the screen stays.
 */
package com.dorlaria.sie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.chinasie.vchatplus.project013.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    protected EditText accountView;
    /**
     * Kept from the tap so loginSuccess can store it encrypted once the answer arrives.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountView = (EditText) findViewById(R.id.et_account);
        EditText passwordView = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            password = passwordView.getText().toString();
            LoginUtil.login(accountView.getText().toString(), password);
        });
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(2, "loginSuccess");
        requestErrorListener.put(2, "loginFail");
    }

    /**
     * Public with a HashMap parameter so BaseActivity's reflective lookup finds it; anything
     * thrown here reaches the caller as IllegalStateException.
     */
    public void loginSuccess(HashMap<String, Object> params) throws Exception {
        if (LoginUtil.loginSuccess(params)) {
            SharedPreferencesUtils.setString("userPwd", EncryptUtils.getInstance().encrypt(password));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // Uses the login_fail string when the answer carries no errMsg.
            Object errMsg = params.get("errMsg");
            Toast.makeText(this, errMsg == null ? getString(R.string.login_fail) : errMsg.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void loginFail(RequestErrorEvent errorEvent) {
        // Sets errMsg instead of showing it, because BaseActivity shows the message after this
        // returns. A lost connection overrides any text, and a non-empty server text is kept.
        if (errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = getString(R.string.request_nonetwork);
        } else if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.login_fail);
        }
    }
}
