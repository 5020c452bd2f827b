/*
 * Splash screen: it plays a frame animation built from the welcome_logo array, fires an auto-login
 * request, then picks the next screen from stored login data and opens it after a delay. The
 * shared runnable drives the flow. While isIntoActivity is false it calls intoActivity, which sets
 * clz and reposts the runnable after delayTime; later runs start clz and finish unless
 * isLoginError is set. Login results arrive under event code 542 at loginSuccess or loginFail, and
 * only a rejected result in loginSuccess stops that navigation.
 */
package com.dorlaria.sie.activity;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.chinasie.vchatplus.project013.R;
import com.j256.ormlite.dao.Dao;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.activity.AbstractWelcomeActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VLoginUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class WelcomeActivity extends AbstractWelcomeActivity {
	Class clz;
	Class defaultLoginClz;
	private AnimationDrawable frameAnim;
	ImageView imageView;
	Handler handler = new Handler();
	long delayTime = 1500;
	int picSize = 24;
	/**
	 * The cast binds to delayTime before the division, so 1500 / 24 gives 62 ms per frame; picSize
	 * only feeds this division, while the frame count itself is the array length.
	 */
	int durationPer = (int) delayTime / picSize;
	protected boolean isLoginError = false;

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// intoActivity reposts this runnable after delayTime on every path, including when the
			// database lookup throws.
			if (!isIntoActivity) {
				intoActivity();
			} else if (!isLoginError) {
				toActivity(clz,0);
				stopAnimation();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		imageView = findViewById(R.id.img_splash);
		initFrameAnim();
		// Must run before clz is assigned, so clz holds a valid target even if the database lookup
		// in intoActivity throws.
		initDefaultLoginClass();
		clz = defaultLoginClz;
		// Sends the request with event 542 only when an encrypted password is stored; its answer
		// reaches loginSuccess or loginFail later.
		LoginUtil.autoLogin();

		checkPermission();
	}

	/**
	 * 如果已经是登录过的则默认进入登录页
	 */
	private void initDefaultLoginClass() {
		String account = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
		if (StringUtils.isNullOrEmpty(account)) {
			defaultLoginClz = LoginActivity.class;
		} else {
			defaultLoginClz = LoginUserActivity.class;
		}
	}

	@SuppressLint("NewApi")
	private void initFrameAnim() {
		// recycle() releases the TypedArray, so every resource id is copied out first; an entry
		// without one reads as 0.
		TypedArray ar = getResources().obtainTypedArray(R.array.welcome_logo);
		int len = ar.length();
		int[] pics = new int[len];
		int i = 0;
		for (i = 0; i < len; i++) {
			pics[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();

		frameAnim = new AnimationDrawable();
		// 为AnimationDrawable添加动画帧
		for (i = 0; i < pics.length; i++) {
			// Context.getDrawable(int) needs API 21, so older devices use the Resources overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				frameAnim.addFrame(getDrawable(pics[i]), durationPer);
			} else {
				frameAnim.addFrame(getResources().getDrawable(pics[i]), durationPer);
			}
		}
		// 设置AimationDrawable为ImageView背景
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			imageView.setBackground(frameAnim);
		} else {
			imageView.setBackgroundDrawable(frameAnim);
		}
	}

	@Override
	protected void onStop() {
		stopAnimation();
		// Dropping the pending post keeps the splash from opening the next screen while it is not
		// visible.
		handler.removeCallbacks(runnable);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		// Posts with no delay so the flow resumes on return, because onStop removed the earlier
		// delayed post.
		handler.post(runnable);
		super.onRestart();
	}

	@Override
	protected void registerRequestHandler() {
		// 542 is the event code LoginUtil.autoLogin sends with; the strings name the methods below
		// that receive its completion and its error.
		requestCompleteListener.put(542, "loginSuccess");
		requestErrorListener.put(542, "loginFail");
	}

	@Override
	public boolean handlePushMsg(List<MpMsgHis> msg) {
		return false;
	}

	@Override
	public void intoActivity() {
		startAnimation();
		String account = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
		String pwd = "";
		try {
			pwd = EncryptUtils.getInstance().decrypt(SharedPreferencesUtils.getString("userPwd", ""));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// A failed decryption leaves pwd empty, so it counts the same as having no stored
		// password.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			clz = defaultLoginClz;
			handler.postDelayed(runnable, delayTime);
		} else {
			Long userId = SharedPreferencesUtils.getLong("LAST_USER_ID", 0L);
			// The stored id defaults to 0, meaning no previous user, which sends the splash to the
			// default login screen.
			if (userId > 0) {
				try {
					Dao dao = VPApp.getInstance().getDaoManager().getDao(MpUsers.class);
					MpUsers user = (MpUsers) dao.queryBuilder().where().eq("USER_ID", userId).queryForFirst();
					// Only a user found in the local MpUsers table lets the splash go straight to
					// MainActivity, after VLoginUtil.initDefaultLoginData loads it.
					if (user != null) {
						if(VPApp.isOpenBugly) {
							CrashReport.setUserId(user.userId + "("+ user.userName+")");
						}
						VLoginUtil.initDefaultLoginData(user);
						clz = MainActivity.class;
					} else {
						clz = defaultLoginClz;
					}
				} catch (SQLException e) {
					// On a query failure clz keeps its current value, which onCreate set to the
					// default login screen, and the delayed post below still runs.
					e.printStackTrace();
				}
				handler.postDelayed(runnable, delayTime);
			} else {
				clz = defaultLoginClz;
				handler.postDelayed(runnable, delayTime);
			}
		}
	}


	private void startAnimation() {
		if (frameAnim != null && !frameAnim.isRunning()) {
			frameAnim.start();
		}
	}

	private void stopAnimation() {
		if (frameAnim != null && frameAnim.isRunning()) {
			frameAnim.stop();
		}
	}

	//登录成功
	public void loginSuccess(HashMap<String, Object> params) {
		// LoginUtil.loginSuccess returns false unless errCode is "S"; on success nothing happens
		// here and the runnable opens clz.
		if (!LoginUtil.loginSuccess(params)) {
			if (params != null && params.size() > 0) {
				Object errMsgValue = params.get("errMsg");
				// errMsg can be any JSON value, so it is turned into text; null becomes empty and
				// falls back to the generic auto-login message.
				String errMsg = errMsgValue == null ? "" : String.valueOf(errMsgValue);
				if (!TextUtils.isEmpty(errMsg)) {
					Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getString(R.string.login_fail_auto), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.login_fail_auto), Toast.LENGTH_SHORT).show();
			}
			// Set before finish so a runnable still queued skips navigation.
			isLoginError = true;
			LoginUtil.logout(this);
			finish();
		}
	}

	public void loginFail(RequestErrorEvent errorEvent) {
		// Only errors other than NoConnectionError get a default message and a log line; for
		// NoConnectionError only errMsg is replaced. Neither branch navigates or sets
		// isLoginError, so the splash still opens the screen chosen from local data.
		if (errorEvent == null || !(errorEvent.exception instanceof NoConnectionError)) {
			if (errorEvent == null) {
				errorEvent = new RequestErrorEvent();
				errorEvent.errMsg = getString(R.string.login_fail);
			}
			if (errorEvent.errMsg == null || errorEvent.errMsg.trim().length() == 0) {
				errorEvent.errMsg = getString(R.string.login_fail);
			}
			LogUtils.e("login:" + errorEvent.errMsg);

		} else {
			errorEvent.errMsg = getString(R.string.request_nonetwork);
		}


	}

}
