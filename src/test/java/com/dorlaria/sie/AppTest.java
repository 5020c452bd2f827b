/*
 * Robolectric tests that drive the app's screens, preferences, database and request flow end to
 * end, with logins answered by a local Python stub server. useStub starts the stub once and points
 * MP_HOST at it. start launches a screen with its permissions granted and records it for
 * destruction after the test. await idles the main looper until a condition holds, and nextScreen
 * reads which activity a screen started.
 */
package com.dorlaria.sie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.chinasie.vchatplus.project013.R;
import com.dorlaria.beans.gen.*;
import com.dorlaria.mine.UpdateUserInfoManager;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.search.SearchActivity;
import com.dorlaria.sie.activity.*;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.sie.utils.*;
import com.dorlaria.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Base URL of the stub, set on the first useStub call and reused for the rest of the run.
     */
    private static String stubHost;
    /**
     * Controllers of the screens this test started, destroyed after it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    static void useStub() throws Exception {
        if (stubHost == null) {
            // The first line the stub prints must end with its port after a space. A line ending
            // in " 8123" makes the base the local host on port 8123 with the path /vapp/. A
            // shutdown hook stops the process when the JVM exits.
            Process server = new ProcessBuilder("python3", "stubs/login_server.py", "0").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            stubHost = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/vapp/";
        }
        // Assigned on every call, not only the first, so each test that calls useStub talks to the
        // stub.
        UrlConstants.MP_HOST = stubHost;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, running queued main-thread work and then sleeping 20 ms of real
        // time so Volley's network threads can answer. That is at least ten seconds before the
        // assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private <T extends Activity> T start(Class<T> screen) {
        // Granting the two permissions before each start lets a check for them pass without a
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        started.add(Robolectric.buildActivity(screen).setup());
        return screen.cast(started.get(started.size() - 1).get());
    }

    @After
    public void destroyScreens() {
        // Destroying unregisters each BaseActivity from the process-wide EventBus, so it cannot
        // pick up events from later tests.
        started.forEach(ActivityController::destroy);
    }

    private static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one;
        // only the simple class name is kept.
        String name = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void appStartsFromTheManifest() {
        // The manifest's application class must be VPApp, with host, session flag and database
        // version 12 already set at start.
        assertEquals(RuntimeEnvironment.getApplication(), VPApp.getInstance());
        assertEquals("https://vadmin.example/vapp/", UrlConstants.MP_HOST);
        assertTrue(LoginUtil.isOpenVSessionid);
        assertEquals(12, VPApp.getInstance().getDaoManager().getReadableDatabase().getVersion());
    }

    private String splashGoesTo() {
        WelcomeActivity splash = start(WelcomeActivity.class);
        AnimationDrawable frames = (AnimationDrawable) splash.findViewById(R.id.img_splash).getBackground();
        // The splash must show a running three-frame animation before it moves on.
        assertTrue(frames.getNumberOfFrames() == 3 && frames.isRunning());
        // 1.5 s of looper time lets the splash's delayed step start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return nextScreen(splash);
    }

    @Test
    public void splashOpensTheScreenThatTheStoredLoginCallsFor() throws Exception {
        // With nothing stored, the plain login screen comes next; a stored account switches to the
        // account login screen.
        assertEquals("LoginActivity", splashGoesTo());
        SharedPreferencesUtils.setString("LAST_USER_ACCOUNT", "alice");
        assertEquals("LoginUserActivity", splashGoesTo());

        useStub();
        // A stored encrypted password and user id are expected to make the splash also log in in
        // the background, which sets the current user.
        SharedPreferencesUtils.setString("userPwd", EncryptUtils.getInstance().encrypt("secret"));
        SharedPreferencesUtils.setLong("LAST_USER_ID", 1001);
        assertEquals("LoginUserActivity", splashGoesTo());
        await(() -> VPApp.getInstance().getCurrentUser() != null);

        VPApp.getInstance().setCurrentUser(null);
        // With the user cleared and no session, the splash is expected to open MainActivity, log
        // in again and then store a new vsessionid.
        SharedPreferencesUtils.setString("vsessionid", "");
        assertEquals("MainActivity", splashGoesTo());
        assertEquals("Alice Chen", VPApp.getInstance().getCurrentUser().userName);
        await(() -> !SharedPreferencesUtils.getString("vsessionid", "").isEmpty());
    }

    private LoginActivity logIn(String account, String password) throws Exception {
        useStub();
        // The tests expect the stub to accept the test account with secret and to refuse other
        // passwords.
        LoginActivity screen = start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    private void assertLoggedIn(LoginActivity screen) throws Exception {
        // Finishing shows that loginSuccess received an accepted answer.
        await(screen::isFinishing);
        assertEquals("MainActivity", nextScreen(screen));
        // The stored password must decrypt to what was typed, and the first MP_USERS and MP_ORGS
        // rows must hold the stub's data.
        assertEquals("secret", EncryptUtils.getInstance().decrypt(SharedPreferencesUtils.getString("userPwd", "")));
        assertEquals(1001L, VPApp.getInstance().getCurrentUser().userId);
        assertEquals("Alice Chen", VPApp.getInstance().getDaoManager().getDao(MpUsers.class).queryForAll().get(0).userName);
        assertEquals("Head Office", VPApp.getInstance().getDaoManager().getDao(MpOrgs.class).queryForAll().get(0).orgName);
    }

    @Test
    public void knownAccountLogsInAndKeepsTheSession() throws Exception {
        assertLoggedIn(logIn("alice", "secret"));
        // With the session check on, the login also stores vexpire.
        assertEquals("7200", SharedPreferencesUtils.getString("vexpire", ""));
    }

    @Test
    public void loginWithoutSessionCheckGoesThroughTheRequestDefinitions() throws Exception {
        // With the session check off, the same login must leave vexpire unset.
        LoginUtil.isOpenVSessionid = false;
        assertLoggedIn(logIn("alice", "secret"));
        assertEquals("", SharedPreferencesUtils.getString("vexpire", ""));
    }

    @Test
    public void refusedOrOfflineLoginSaysWhyAndStays() throws Exception {
        // A refused password must show the refusal, keep the screen open and leave no current
        // user.
        LoginActivity screen = logIn("alice", "wrong");
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(VPApp.getInstance().getCurrentUser());

        // With no active network, the next tap must end in the no-network message.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_login).performClick();
        await(() -> "No network connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedAutoLoginLogsOutAndEndsTheSplash() throws Exception {
        useStub();
        SharedPreferencesUtils.setString("LAST_USER_ACCOUNT", "alice");
        SharedPreferencesUtils.setString("userPwd", EncryptUtils.getInstance().encrypt("changed"));
        WelcomeActivity splash = start(WelcomeActivity.class);
        // A stored password the stub refuses is expected to finish the splash, show the refusal
        // and open the account login screen.
        await(splash::isFinishing);
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginUserActivity", nextScreen(splash));
        // The default null tells an emptied value apart from a removed one: userPwd must be
        // present and empty.
        assertEquals("", SharedPreferencesUtils.getString("userPwd", null));
    }

    @Test
    public void logoutReturnsToTheAccountsLoginScreen() throws Exception {
        SharedPreferencesUtils.setString("LAST_USER_ACCOUNT", "alice");
        SharedPreferencesUtils.setString("userPwd", "stored");
        VPApp.getInstance().setCurrentUser(new MpUsers());
        MainActivity main = start(MainActivity.class);
        LoginUtil.logout(main);
        assertEquals("LoginUserActivity", nextScreen(main));
        assertNull(VPApp.getInstance().getCurrentUser());
        assertEquals("", SharedPreferencesUtils.getString("userPwd", null));
        // The account survives logout, so a fresh account login screen shows it.
        assertEquals("alice", ((EditText) start(LoginUserActivity.class).findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void contactsSearchOpensTheSearchScreen() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.search_entry).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        // Resolving through the package manager checks which activity the intent actually reaches,
        // whether it names a class or only an action.
        assertEquals(SearchActivity.class.getName(), main.getPackageManager().resolveActivity(search, 0).activityInfo.name);
    }

    @Test
    public void passwordPagesOpenTheirUrls() {
        Application app = RuntimeEnvironment.getApplication();
        // An Application context is used, so starting these pages must not need an Activity.
        CJPwdUtil.updatePassword(app);
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals("https://pwd.example/updatePassword", update.getDataString());
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        CJPwdUtil.forgetPassword(app);
        assertEquals("https://pwd.example/forgetPassword#/findpwd", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileEmailNameAndGenderAreLocked() {
        UpdateUserInfoManager rules = VPApp.getInstance().getUpdateUserInfoManager();
        // The rules object from VPApp must answer false to all three checks.
        assertFalse(rules.isUpdateEmail() || rules.isUpdateUserName() || rules.isUpdateGender());
    }

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Subtracting calendar days keeps the time of day, so each date differs from now only in
        // its day.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    @Test
    public void messageDatesDependOnTheirAge() {
        Date now = new Date();
        // Expected formats by age: an empty string for null, the time alone for today, Yesterday,
        // the weekday name in US English within the week, and the full date for older messages.
        assertEquals("", TimeUtil.getConversationDate(null));
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(now), TimeUtil.getConversationDate(now));
        assertEquals("Yesterday", TimeUtil.getConversationDate(daysAgo(1)));
        Date weekDay = daysAgo(3);
        assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(weekDay), TimeUtil.getConversationDate(weekDay));
        Date before = daysAgo(10);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(before), TimeUtil.getConversationDate(before));
    }
}
