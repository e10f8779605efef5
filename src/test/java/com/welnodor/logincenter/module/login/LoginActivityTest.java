package com.welnodor.logincenter.module.login;

import static com.welnodor.logincenter.LoginHost.click;
import static com.welnodor.logincenter.LoginHost.page;
import static com.welnodor.logincenter.LoginHost.text;
import static com.welnodor.logincenter.LoginHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.welnodor.logincenter.LoginHost;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.WeChatBackEvent;
import com.welnodor.logincenter.model.WeChatClickEvent;
import com.welnodor.logincenter.module.webview.LoginWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.LoginCenter;
import standin.StandInServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Every test must assign this before it ends, because tearDown calls close on it
     * unconditionally.
     */
    private LoginHost host;

    @After
    public void tearDown() {
        // This runs even after a failed assertion, so started screens are destroyed and sticky
        // events cleared before the next test.
        host.close();
    }

    /**
     * The helper returns as soon as login is tapped, and callers wait for the outcome themselves.
     */
    private LoginActivity passwordLogin(String account, String password) {
        return host.passwordLogin(LoginActivity.class, LoginByAdaFragment.class, account, password);
    }

    /**
     * It checks the JWT's sub claim, then returns loginType. These tests expect 2 for account and
     * password, 1 for phone and password, 3 for an SMS code and 4 for WeChat.
     */
    private static int loginType(JSONObject result, String sub) throws Exception {
        JSONObject r = result.getJSONObject("result");
        assertEquals(sub, LoginHost.claims(r.getString("jwtToken")).getString("sub"));
        return r.getInt("loginType");
    }

    @Test
    public void adaAndPasswordLogsIn() throws Exception {
        host = new LoginHost(0, false, false, false);
        JSONObject result = LoginHost.result(passwordLogin("88001234", "cn123456"), Activity.RESULT_OK);
        assertEquals(2, loginType(result, "CN-0001"));
        // The password request for area code 0 must go to the area-code-0 host.
        assertEquals("logincenter.service-cn.example", StandInServer.last("adaAndPwd").host);
        String db = RuntimeEnvironment.getApplication().getDatabasePath("afinal.db").getPath();
        // The table is opened read-only and every row is dumped to text, so the contains checks
        // cover all columns. The account must appear there but the password must not.
        try (Cursor saved = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY).query("t_base_user", null, null, null, null, null, null)) {
            String rows = DatabaseUtils.dumpCursorToString(saved);
            assertTrue(rows.contains("88001234"));
            assertFalse(rows.contains("cn123456"));
        }
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        host = new LoginHost(0, true, false, false);
        LoginActivity login = host.startLogin(LoginActivity.class);
        // The tab belongs to the activity's layout rather than a fragment, so it is looked up from
        // the decor view.
        click(login.getWindow().getDecorView(), R.id.rdbtn2);
        View page = page(login, LoginByPhoneFragment.class);
        click(page, R.id.xieyi_cb);
        type(page, R.id.user_phone_num_edt, "13800138000");
        click(page, R.id.btn_get_sms_code);
        // The test never types the code, so this passes only once the screen fills six characters
        // into the field itself.
        Await.until("the code filled in", () -> text(page, R.id.sms_code_edt).length() == 6);
        click(page, R.id.btn_login);
        assertEquals(3, loginType(LoginHost.result(login, Activity.RESULT_OK), "CN-0001"));
    }

    @Test
    public void aHouseholdMemberIsPickedAndLoggedIn() throws Exception {
        host = new LoginHost(0, false, false, false);
        LoginActivity login = passwordLogin("88005678", "cnhome12");
        // peek leaves the started intent queued, so that next can read it and returnResult can
        // later take it.
        Await.until("the household screen", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        SelectHouseActivity select = host.next(login, SelectHouseActivity.class);
        View screen = select.getWindow().getDecorView();
        assertEquals("王*", text(screen, R.id.select_house_spouse_rb));
        click(screen, R.id.select_house_master_rb);
        click(screen, R.id.btn_next);
        // Robolectric does not deliver activity results on its own, so the result of the household
        // screen is handed back here.
        LoginHost.returnResult(login, select);
        assertEquals(2, loginType(LoginHost.result(login, Activity.RESULT_OK), "CN-0002"));
    }

    @Test
    public void aTicketTimedOutOnTheHouseholdScreenFailsTheLogin() throws Exception {
        host = new LoginHost(0, false, false, false);
        LoginActivity login = passwordLogin("88005678", "cnhome12");
        Await.until("the household screen", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        SelectHouseActivity select = host.next(login, SelectHouseActivity.class);
        // The tickets expire after the household screen opened but before a member is picked. The
        // test expects a cancelled login with the JWKS error and no stored JWT (empty string).
        LoginCenter.expireTickets();
        click(select.getWindow().getDecorView(), R.id.select_house_master_rb);
        click(select.getWindow().getDecorView(), R.id.btn_next);
        LoginHost.returnResult(login, select);
        assertEquals(login.getString(R.string.text_get_jwks_err), LoginHost.result(login, Activity.RESULT_CANCELED).getString("errmsg"));
        assertEquals("", SPUtils.getInstance().getString("data_login_jwt_token"));
    }

    @Test
    public void aHouseholdOptionWithNoMemberDoesNotGoOn() {
        host = new LoginHost(0, false, false, false);
        // The data has a spouse flag but only a master in usersInfo, so the spouse option has no
        // member behind it.
        LoginInfo info = new Gson().fromJson("{\"isHasSpouse\":true,\"usersInfo\":[{\"name\":\"王芳\",\"isMaster\":true}]}", LoginInfo.class);
        // The cast selects putExtra's Serializable overload, and it fails at runtime unless
        // getUsersInfo returns an ArrayList.
        SelectHouseActivity select = host.start(SelectHouseActivity.class,
                new Intent().putExtra(SelectHouseActivity.USER_LIST_DATA_TAG, (ArrayList<LoginInfo.LoginUser>) info.getUsersInfo()));
        View screen = select.getWindow().getDecorView();
        click(screen, R.id.select_house_spouse_rb);
        // Picking the option with no member keeps Next disabled, and picking the master enables
        // it.
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        click(screen, R.id.select_house_master_rb);
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void forgotAccountPageGivesTheAdaBack() throws Exception {
        host = new LoginHost(0, false, false, false);
        LoginActivity login = host.startLogin(LoginActivity.class);
        click(page(login, LoginByAdaFragment.class), R.id.tv_forget_paddword);
        click(page(login, ForgetFragment.class), R.id.btn_forget_account);
        // This starts the web screen from the intent the login screen queued for a result.
        LoginWebActivity web = host.next(login, LoginWebActivity.class);
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("https://logincenter.service-cn.example/alc/forget/adaNoByPhoneNum?redirectUrl=setAcountNum&channelId=MLEARNING2",
                shadowOf(webView).getLastLoadedUrl());
        ((LoginWebActivity) shadowOf(webView).getJavascriptInterface("android")).beforeClose("88005678");
        // beforeClose is called through the JavaScript interface registered as "android", as the
        // page's script would call it, and the web screen should then finish itself.
        Await.until("the page closes", web::isFinishing);
        LoginHost.returnResult(login, web);
        // Spaces are stripped, so the check holds whether or not the field groups the digits.
        assertEquals("88005678", text(page(login, LoginByAdaFragment.class), R.id.user_phone_num_edt).replace(" ", ""));
    }

    /** The host's part of WeChat sign-in: on the button's event it signs in with WeChat and posts the code. */
    public static class WeChatHost {
        /**
         * Counts events, so a test can check that one tap posts exactly one event.
         */
        int clicks;
        String code = "wx-code-0001";

        @Subscribe
        public void onClick(WeChatClickEvent event) {
            clicks++;
            // Each click event is answered at once with the current code.
            EventBus.getDefault().post(new WeChatBackEvent(code));
        }
    }

    @Test
    public void weChatCodeFromTheHostLogsIn() throws Exception {
        host = new LoginHost(0, false, true, false);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WeChatHost weChatHost = new WeChatHost();
        // The subscriber is registered before the screen starts and unregistered in finally,
        // because host.close does not remove it from the bus.
        EventBus.getDefault().register(weChatHost);
        try {
            LoginActivity login = host.startLogin(LoginActivity.class);
            View screen = login.getWindow().getDecorView();
            assertTrue(screen.findViewById(R.id.ll_wechat_outsize).isShown());
            click(screen, R.id.iv_wechat_login);
            assertEquals(1, weChatHost.clicks);
            assertEquals(4, loginType(LoginHost.result(login, Activity.RESULT_OK), "CN-0001"));
            // The login request must carry the code that WeChatHost posted.
            assertEquals("wx-code-0001", StandInServer.last("wechatLoginUserticketByCode").json().get("code").getAsString());
        } finally {
            EventBus.getDefault().unregister(weChatHost);
        }
    }

    @Test
    public void aWeChatNoMemberHasIsBoundByThePasswordLoginThatFollows() throws Exception {
        host = new LoginHost(0, false, true, false);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WeChatHost weChatHost = new WeChatHost();
        weChatHost.code = "wx-code-0002";
        EventBus.getDefault().register(weChatHost);
        try {
            LoginActivity login = host.startLogin(LoginActivity.class);
            click(login.getWindow().getDecorView(), R.id.iv_wechat_login);
            // After this code's WeChat attempt, the WeChat row is expected to hide, and the test
            // waits for that before filling the password form.
            Await.until("the not-bound notice", () -> !login.findViewById(R.id.ll_wechat_outsize).isShown());
            View page = page(login, LoginByAdaFragment.class);
            type(page, R.id.user_phone_num_edt, "13900139000");
            type(page, R.id.user_password_edt, "cnhome12");
            click(page, R.id.btn_login);
            assertEquals(1, loginType(LoginHost.result(login, Activity.RESULT_OK), "CN-0002"));
            // The phone-and-password login that follows binds this union id, and its result is
            // member CN-0002.
            assertEquals("wx-union-0002", StandInServer.last("bindSocialId").json().get("unionId").getAsString());

            StandInServer.data().getAsJsonObject("login").getAsJsonObject("wechat").getAsJsonObject("codes")
                    .addProperty("wx-code-0003", "wx-union-0002");
            weChatHost.code = "wx-code-0003";
            // Closing and rebuilding the host resets stored preferences, recorded requests and the
            // stored union id, while weChatHost stays registered.
            host.close();
            host = new LoginHost(0, false, true, false);
            LoginActivity again = host.startLogin(LoginActivity.class);
            click(again.getWindow().getDecorView(), R.id.iv_wechat_login);
            assertEquals(4, loginType(LoginHost.result(again, Activity.RESULT_OK), "CN-0002"));
        } finally {
            EventBus.getDefault().unregister(weChatHost);
        }
    }
}
