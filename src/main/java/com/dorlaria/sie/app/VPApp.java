/*
 * Application setup: registers request handlers and sets the database version before the base
 * onCreate, then sets the server URLs, starts Bugly crash reporting and switches LoginUtil to its
 * own session-header login request.
 */
package com.dorlaria.sie.app;

import com.chinasie.vchatplus.project013.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.app.BaseApp;
import com.dorlaria.db.DAOHelper;
import com.dorlaria.mine.UpdateUserInfoManager;
import com.dorlaria.request.RequestCenter;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.sie.utils.CJUpdateUserInfoManager;
import com.dorlaria.sie.utils.LoginUtil;

public class VPApp extends BaseApp {
    public static boolean isOpenBugly = true;
    public static String KEY_BUGLY="YOUR_BUGLY_APP_ID";
    @Override
    public void onCreate() {
        DAOHelper.DATABASE_VERSION = 12;
        try {
            RequestCenter.getInstance().registerRequestHandler(this, R.xml.class);
        } catch (Exception e) {
            // A registration failure is printed and swallowed so the base onCreate still runs.
            e.printStackTrace();
        }
        super.onCreate();
        UrlConstants.MP_HOST = "https://vadmin.example/vapp/";
        UrlConstants.MP_UPLOAD_URL = "http://vadmin.example/upload";
        if(isOpenBugly){
            CrashReport.initCrashReport(getApplicationContext(), KEY_BUGLY, false);
        }
        // Makes LoginUtil.autoLogin and login go through sendLoginRequest, which stores the
        // vexpire and vsessionid response headers.
        LoginUtil.isOpenVSessionid = true;
    }

    @Override
    public UpdateUserInfoManager getUpdateUserInfoManager() {
        // Created on the first call and reused afterwards.
        if (updateUserInfoManager == null) {
            updateUserInfoManager = new CJUpdateUserInfoManager();
        }
        return updateUserInfoManager;
    }
}
