/*
 * Builds the login payload and delivers the server's answer as EventBus events tagged with the
 * caller's event code: 542 for automatic login and 2 for manual login. Both paths fill an MpUsers
 * with credentials and device details. They send it through BaseApp.sendRequest or, when
 * isOpenVSessionid is true, through sendLoginRequest, which also saves the vexpire and vsessionid
 * headers. A subscriber hands the result map to loginSuccess, which checks errCode and calls
 * initLoginData to store the session; logout opens the user login screen and clears it.
 */
package com.dorlaria.sie.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VLoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
    /**
     * 是否开启元数据校验sessionId
     */
    public static boolean isOpenVSessionid = false;

    /**
     * Returns true only when an encrypted password is stored; true means a request was sent, not
     * that login succeeded, since the answer arrives later as an event with code 542.
     */
    public static boolean autoLogin(){
        boolean isAutoLogin = false;
        String pwd = SharedPreferencesUtils.getString("userPwd", "");
        if(!StringUtils.isNullOrEmpty(pwd)) {
            MpUsers mpUsers = new MpUsers();
            mpUsers.userCode = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
            try {
                // If decryption throws, password stays unset and the request is still sent.
                pwd = EncryptUtils.getInstance().decrypt(pwd);
                mpUsers.password = pwd;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Device id, model, vendor, app version and OS version go with every login, the same
            // set login() sends.
            mpUsers.uuid = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
            mpUsers.phoneModel = Build.MODEL;
            mpUsers.phoneVendor = Build.MANUFACTURER;
            mpUsers.sysVersion = ApkInfoUtil.getVersionName(BaseApp.getInstance().getApplicationInstance());
            mpUsers.osVersion = Build.VERSION.RELEASE;
            mpUsers.osName = "android";
            mpUsers.pushChannelId = SharedPreferencesUtils.getString("pushClientId", "");
            if(isOpenVSessionid){
                sendLoginRequest(mpUsers, 542);
            }else{
                BaseApp.sendRequest(542, "user", mpUsers);
            }
            isAutoLogin = true;
        }
        return isAutoLogin;
    }


    /**
     * Takes the password as given, with no decryption, and sends with event code 2, so its answer
     * goes to whichever screen handles code 2.
     */
    public static void login(String account, String pwd) {
        MpUsers mpUsers = new MpUsers();
        mpUsers.userCode = account;
        mpUsers.password = pwd;
        mpUsers.uuid = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
        mpUsers.phoneModel = Build.MODEL;
        mpUsers.phoneVendor = Build.MANUFACTURER;
        mpUsers.sysVersion = ApkInfoUtil.getVersionName(BaseApp.getInstance().getApplicationInstance());
        mpUsers.osVersion = Build.VERSION.RELEASE;
        mpUsers.osName = "android";
        mpUsers.pushChannelId = SharedPreferencesUtils.getString("pushClientId", "");
        if(isOpenVSessionid) {
            sendLoginRequest(mpUsers, 2);
        }else{
            BaseApp.sendRequest(2, "user", mpUsers);
        }
    }

    public static boolean loginSuccess(HashMap<String, Object> params) {
        boolean isLoginSuccess = false;
        if (params != null && params.size() > 0) {
            // String.valueOf turns a missing errCode into "null", which fails the check; "S"
            // matches in any case, so "s" also succeeds.
            String code = String.valueOf(params.get("errCode"));
            if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
                // The casts rely on the map layout sendLoginRequest builds: user as MpUsers, emp
                // and orgs as parsed lists.
                MpUsers mpUsers = (MpUsers) params.get("user");
                List<MpEmployeeUserV> listEmployeeUser = (List<MpEmployeeUserV>) params.get("emp");
                List<MpOrgs> listOrgs = (List<MpOrgs>) params.get("orgs");
                // clientIdPrefix may arrive as any JSON number type, so it goes through toString
                // and Long.valueOf; an Integer 1000 becomes 1000L.
                initLoginData(mpUsers, listEmployeeUser, listOrgs, Long.valueOf(params.get("clientIdPrefix").toString()));
                isLoginSuccess = true;
            }
        }
        return isLoginSuccess;
    }

    public static void initLoginData(MpUsers mpUsers, List<MpEmployeeUserV> listEmployeeUser, List<MpOrgs> listOrgs, long clientIdPrefix) {
        if (mpUsers != null) {
            // VLoginUtil.logout runs first only when a current user exists and its id differs from
            // the returned one; a repeat login of the same user skips it.
            if (BaseApp.getInstance().getCurrentUser() != null && (BaseApp.getCurrentUserId() != mpUsers.userId)) {
                VLoginUtil.logout();
            }
            VLoginUtil.initLoginData(mpUsers, listEmployeeUser, clientIdPrefix);
            // Orgs go to DBSyncHandler under code 8 rather than through VLoginUtil.
            DBSyncHandler.push(8, listOrgs);
            if(VPApp.isOpenBugly) {
                // The Bugly user id has the form "userId(userName)", e.g. "7(admin)".
                CrashReport.setUserId(mpUsers.userId + "("+ mpUsers.userName+")");
            }
        }
    }

    public static void logout(Activity act) {
        // The login screen is started before VLoginUtil.logout clears the session.
        Intent intent = new Intent(act, LoginUserActivity.class);
        act.startActivity(intent);
        VLoginUtil.logout();
    }

    public static void sendLoginRequest(final MpUsers user, final int eventCode) {
        // The URL is built from MP_HOST at call time, so it follows the host VPApp assigns in
        // onCreate.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.login.svr.login.login.ext";
        // Dates are written as yyyy-MM-dd HH:mm:ss, the same format the response parser below
        // uses.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject json = new JSONObject();
        // A null user sends an empty JSON body.
        if (user != null) {
            try {
                json.put("user", new JSONObject(gson.toJson(user)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean hasNet = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        // With no network no request is made; a RequestErrorEvent holding NoConnectionError is
        // posted at once, which WelcomeActivity.loginFail treats as the no-network case.
        if (!hasNet) {
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventCode;
            event.exception = new NoConnectionError();
            EventBus.getDefault().post(event);
        } else {
            // Network and HTTP failures become a RequestErrorEvent carrying the Volley error and
            // the caller's event code.
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    RequestErrorEvent event = new RequestErrorEvent();
                    event.what = eventCode;
                    event.exception = error;
                    EventBus.getDefault().post(event);
                }
            };
            Response.Listener<JSONObject> resp = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    try {

                        HashMap<String, Object> eventParams = new HashMap<>();
                        // Absent or JSON-null keys are left out of the map, so readers get null
                        // from get().
                        if (json.has("errCode") && !json.isNull("errCode")
                                && json.get("errCode") != null) {
                            eventParams.put("errCode", json.get("errCode"));
                        }
                        if (json.has("errMsg") && !json.isNull("errMsg")
                                && json.get("errMsg") != null) {
                            eventParams.put("errMsg", json.get("errMsg"));
                        }
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

//                      user
                        if (json.has("user") && !json.isNull("user") && json.get("user") != null) {
                            JSONObject field = json.getJSONObject("user");
                            MpUsers data = gson.fromJson(field.toString(), MpUsers.class);
                            eventParams.put("user", data);

                        }
//                      clientIdPrefix
                        if (json.has("clientIdPrefix") && !json.isNull("clientIdPrefix")
                                && json.get("clientIdPrefix") != null) {
                            // Kept as the raw JSON number; loginSuccess converts it to long.
                            eventParams.put("clientIdPrefix", json.get("clientIdPrefix"));
                        }
//                      emp
                        if (json.has("emp") && !json.isNull("emp") &&
                                json.get("emp") != null) {
                            JSONArray field = json.getJSONArray("emp");
                            // The TypeToken keeps the element type, so Gson builds MpEmployeeUserV
                            // objects instead of generic maps.
                            List<MpEmployeeUserV> data = gson.fromJson(field.toString(), new TypeToken<List<MpEmployeeUserV>>() {
                            }.getType());
                            eventParams.put("emp", data);

                        }
//                      orgs
                        if (json.has("orgs") && !json.isNull("orgs") && json.get("orgs") != null) {
                            JSONArray field = json.getJSONArray("orgs");
                            List<MpOrgs> data = gson.fromJson(field.toString(), new TypeToken<List<MpOrgs>>() {
                            }.getType());
                            eventParams.put("orgs", data);
                        }
                        RequestCompleteEvent evt = new RequestCompleteEvent();
                        evt.response = eventParams;
                        evt.what = eventCode;
                        EventBus.getDefault().post(evt);
                    } catch (Exception e) {
                        // Any parse failure, such as user not being an object, goes to the error
                        // listener, so subscribers get an error event rather than a partial
                        // success.
                        error.onErrorResponse(new VolleyError(e));
                    }
                }
            };
            try {
                // Subclassed to capture session headers. The retry policy set below gives each
                // attempt a 30000 ms timeout with backoff 0, and 2 retries allow up to three
                // attempts, about 90 s, before the error listener runs.
                JsonObjectRequest req = new JsonObjectRequest(vUrl, json, resp, error) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // Headers are saved before the body is parsed, so a session id is kept
                        // even if the body then fails to parse.
                        Map<String, String> map = response.headers;
                        String vexpire = map.get("vexpire");
                        String vsessionid = map.get("vsessionid");
                        if(!StringUtils.isNullOrEmpty(vexpire)){
                            SharedPreferencesUtils.setString("vexpire",vexpire);
                        }
                        if(!StringUtils.isNullOrEmpty(vsessionid)){
                            SharedPreferencesUtils.setString("vsessionid",vsessionid);
                        }
                        return super.parseNetworkResponse(response);
                    }
                };
                // 超时时间设置
                req.setRetryPolicy(new DefaultRetryPolicy(
                        30000, 2,
                        0.0F));
                BaseApp.getInstance().getHttpManager().add(req);
            } catch (Exception e) {
            }
        }
    }
}
