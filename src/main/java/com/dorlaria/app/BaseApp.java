/*
 * Application object holding process-wide state. It keeps a static instance set in onCreate and
 * the logged-in user. It also holds a Volley request queue, an ORMLite helper and a profile-rule
 * object, each built on first use and then reused. Static helpers such as getCurrentUserId and
 * sendRequest read that instance, so they work only after onCreate has run.
 */
package com.dorlaria.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DAOHelper;
import com.dorlaria.mine.UpdateUserInfoManager;
import com.dorlaria.request.RequestCenter;

public class BaseApp extends Application {
    private static BaseApp instance;
    /**
     * Protected, so a subclass may assign it; the getter creates the default object only while
     * this field is still null.
     */
    protected UpdateUserInfoManager updateUserInfoManager;
    private MpUsers currentUser;
    private RequestQueue httpManager;
    private DAOHelper daoManager;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Context getApplicationInstance() {
        return this;
    }

    public MpUsers getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(MpUsers user) {
        currentUser = user;
    }

    /**
     * Returns 0 when no user is set, for example after VLoginUtil.logout.
     */
    public static long getCurrentUserId() {
        return instance.currentUser == null ? 0 : instance.currentUser.userId;
    }

    public static void sendRequest(int what, String name, Object param) {
        RequestCenter.getInstance().send(what, name, param);
    }

    public RequestQueue getHttpManager() {
        if (httpManager == null) {
            httpManager = Volley.newRequestQueue(this);
        }
        return httpManager;
    }

    public DAOHelper getDaoManager() {
        if (daoManager == null) {
            daoManager = new DAOHelper(this);
        }
        return daoManager;
    }

    public UpdateUserInfoManager getUpdateUserInfoManager() {
        if (updateUserInfoManager == null) {
            updateUserInfoManager = new UpdateUserInfoManager();
        }
        return updateUserInfoManager;
    }
}
