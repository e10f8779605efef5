package com.welnodor.logincenter.module.twlogin;

import static com.welnodor.logincenter.LoginHost.click;
import static com.welnodor.logincenter.LoginHost.page;
import static com.welnodor.logincenter.LoginHost.text;
import static com.welnodor.logincenter.LoginHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;

import com.welnodor.logincenter.LoginHost;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.data.LCAPIFactory;
import com.welnodor.logincenter.module.webview.LoginWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.LoginCenter;
import standin.StandInServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class TWLoginActivityTest {

    private LoginHost host;

    @After
    public void tearDown() {
        // Destroys the screens each test started, so none stays subscribed to the event bus.
        host.close();
    }

    @Test
    public void adaAndPasswordLogsIn() throws Exception {
        host = new LoginHost(1, false, false, false);
        JSONObject result = LoginHost.result(host.twPasswordLogin("1234567", "tw12345"), Activity.RESULT_OK).getJSONObject("result");
        assertEquals(2, result.getInt("loginType"));
        assertEquals("TW-0001", LoginHost.claims(result.getString("jwtToken")).getString("sub"));
        // The password request's "ada" field carries the typed account, and no SMS login request
        // happens on the way.
        assertEquals("1234567", StandInServer.last("adaAndPwd").json().get("ada").getAsString());
        assertNull("no SMS login at start", StandInServer.last("pnAndSms"));
    }

    @Test
    public void anAppSecretWithAQuestionMarkGetsItsToken() {
        host = new LoginHost(1, false, false, false);
        // This registers a second app whose secret contains '?'. startLogin then waits for the app
        // token, so reaching the assertion means the token request succeeded.
        LCAPIFactory.getInstance().registerLoginSDK(RuntimeEnvironment.getApplication(), 1, false,
                "mlearning2-tv", "ml2?tv-secret", LoginHost.CHANNEL, 1, false, false);
        assertFalse(host.startLogin(TWLoginActivity.class).isFinishing());
    }

    @Test
    public void phoneAndPasswordLogsIn() throws Exception {
        host = new LoginHost(1, false, false, false);
        // A phone number with its password gives login type 1 and a different subject than the
        // account login.
        JSONObject result = LoginHost.result(host.twPasswordLogin("0922333444", "home2468"), Activity.RESULT_OK).getJSONObject("result");
        assertEquals(1, result.getInt("loginType"));
        assertEquals("TW-0002", LoginHost.claims(result.getString("jwtToken")).getString("sub"));
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        host = new LoginHost(1, true, false, false);
        TWLoginActivity login = host.startLogin(TWLoginActivity.class);
        // The switch button on the account page brings up the phone page.
        click(page(login, TWLoginByAdaFragment.class), R.id.btn_change_login);
        View page = page(login, TWLoginByPhoneFragment.class);
        click(page, R.id.xieyi_cb);
        type(page, R.id.user_phone_num_edt, "0912345678");
        click(page, R.id.btn_get_sms_code);
        Await.until("the code filled in", () -> text(page, R.id.sms_code_edt).length() == 6);
        // Besides the filled code, the success notice must be visible.
        assertTrue(page.findViewById(R.id.tv_get_sms_code_success).isShown());
        click(page, R.id.btn_login);
        JSONObject result = LoginHost.result(login, Activity.RESULT_OK).getJSONObject("result");
        assertEquals(3, result.getInt("loginType"));
        assertEquals("TW-0001", LoginHost.claims(result.getString("jwtToken")).getString("sub"));
    }

    @Test
    public void smsCodeAskedBeforeTheAppTokenArrivesIsSent() {
        host = new LoginHost(1, true, false, false);
        TWLoginActivity login;
        synchronized (LoginCenter.class) { // the login center answers nothing until the code is asked
            // start is used instead of startLogin, because startLogin waits for the app token,
            // which cannot arrive while the lock is held.
            login = host.start(TWLoginActivity.class, new Intent());
            click(page(login, TWLoginByAdaFragment.class), R.id.btn_change_login);
            View page = page(login, TWLoginByPhoneFragment.class);
            click(page, R.id.xieyi_cb);
            type(page, R.id.user_phone_num_edt, "0912345678");
            click(page, R.id.btn_get_sms_code);
        }
        // The page is looked up again because the block's variable is out of scope.
        View page = page(login, TWLoginByPhoneFragment.class);
        // This passes only if the code asked for while the center was held is still sent once the
        // app token arrives.
        Await.until("the code filled in", () -> text(page, R.id.sms_code_edt).length() == 6);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageOnTheForm() throws Exception {
        host = new LoginHost(1, false, false, false);
        TWLoginActivity login = host.twPasswordLogin("1234567", "nottw1");
        // A wrong password shows the password error text on the account page, and the screen stays
        // open.
        Await.until("the error", () -> page(login, TWLoginByAdaFragment.class).findViewById(R.id.tv_error_ll).isShown());
        assertEquals(login.getString(R.string.text_tw_password_err), text(page(login, TWLoginByAdaFragment.class), R.id.tv_error_view));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anAdaWithoutABoundPhoneKeepsTheForm() {
        host = new LoginHost(1, false, false, false);
        TWLoginActivity login = host.twPasswordLogin("3456789", "bind1234");
        // The test waits until the request is recorded, then gives the answer 300 ms to be handled
        // before checking that the screen is still open.
        Await.until("the login request", () -> StandInServer.last("adaAndPwd") != null);
        Await.settle(300);
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        host = new LoginHost(1, false, false, false);
        TWLoginActivity login = host.startLogin(TWLoginActivity.class);
        int sent = StandInServer.RECEIVED.size();
        View ada = page(login, TWLoginByAdaFragment.class);
        click(ada, R.id.xieyi_cb);
        type(ada, R.id.user_phone_num_edt, "1234567");
        // With the account but no password, Login stays disabled, and clicking it anyway shows the
        // password error.
        assertFalse(ada.findViewById(R.id.btn_login).isEnabled());
        click(ada, R.id.btn_login);
        assertEquals(login.getString(R.string.text_tw_password_err), text(ada, R.id.tv_error_view));
        // With the account cleared and a password typed, the account error shows instead.
        type(ada, R.id.user_phone_num_edt, "");
        type(ada, R.id.user_password_edt, "tw12345");
        assertFalse(ada.findViewById(R.id.btn_login).isEnabled());
        click(ada, R.id.btn_login);
        assertEquals(login.getString(R.string.text_tw_erro_account), text(ada, R.id.tv_error_view));
        // The phone page is found without the switch button, so it is among the screen's fragments
        // from the start.
        View phone = page(login, TWLoginByPhoneFragment.class);
        click(phone, R.id.xieyi_cb);
        type(phone, R.id.sms_code_edt, "123456");
        // A code without a phone number leaves Login disabled, and a click shows the phone number
        // error.
        assertFalse(phone.findViewById(R.id.btn_login).isEnabled());
        click(phone, R.id.btn_login);
        assertEquals(login.getString(R.string.text_tw_phone_number_err), text(phone, R.id.tv_error_view));
        Await.settle(300);
        assertEquals(sent, StandInServer.RECEIVED.size());
    }

    @Test
    public void aLoggedInAccountIsOfferedNextTime() throws Exception {
        host = new LoginHost(1, false, false, false);
        // The first login stores the account, and the second screen should offer it.
        LoginHost.result(host.twPasswordLogin("1234567", "tw12345"), Activity.RESULT_OK);
        TWLoginActivity login = host.startLogin(TWLoginActivity.class);
        View page = page(login, TWLoginByAdaFragment.class);
        assertEquals("1234567", text(page, R.id.user_phone_num_edt));
        // Typing a prefix of the saved account opens the suggestion list with that single entry.
        type(page, R.id.user_phone_num_edt, "12");
        RecyclerView list = page.findViewById(R.id.user_count_rc_view);
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list makes it create child views, and without this
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 200);
        list.getChildAt(0).performClick();
        // Tapping the entry fills the account back in and hides the list.
        assertEquals("1234567", text(page, R.id.user_phone_num_edt));
        assertFalse(list.isShown());
    }

    @Test
    public void forgotSheetOpensTheLoginCentersPages() {
        host = new LoginHost(1, false, false, false);
        TWLoginActivity login = host.startLogin(TWLoginActivity.class);
        // The forgot link is on the phone page, so the test switches there first; the link opens
        // the TWForgetFragment sheet.
        click(page(login, TWLoginByAdaFragment.class), R.id.btn_change_login);
        click(page(login, TWLoginByPhoneFragment.class), R.id.tv_forget_paddword);
        View sheet = page(login, TWForgetFragment.class);
        click(sheet, R.id.btn_forget_password);
        LoginWebActivity web = host.next(login, LoginWebActivity.class);
        // The forget-password URL uses the area-code-1 host and the registered channel.
        assertEquals("https://lc.service-tw.example/alc/forget/passwordByCode?redirectUrl=setAcountNum&channelId=MLEARNING2",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        Await.settle(100);
        // After a short settle, the sheet must be gone from the fragment manager once the web page
        // has started.
        assertTrue(login.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof TWForgetFragment));
    }

    @Test
    public void aWebPageHandsTheAdaBackThroughTheBridge() throws Exception {
        host = new LoginHost(1, false, false, false);
        TWLoginActivity login = host.startLogin(TWLoginActivity.class);
        // This link on the account page opens the retrieveAda web page.
        click(page(login, TWLoginByAdaFragment.class), R.id.tv_login_content);
        LoginWebActivity web = host.next(login, LoginWebActivity.class);
        WebView webView = web.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("https://lc.service-tw.example/alc/logincenter/retrieveAda?channelId=MLEARNING2", url);
        // The test fetches that page itself with OkHttp, adding the phone number. It checks that
        // the returned page calls the android bridge with the matching account.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(url + "&mobile=0922333444").build()).execute().body().string();
        assertTrue(answer, answer.contains("android.beforeClose('7654321')"));
        // A volume key is passed to the web screen, and the screen must not finish on it.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse("a volume key leaves the page open", web.isFinishing());
        ((LoginWebActivity) shadowOf(webView).getJavascriptInterface("android")).beforeClose("7654321");
        Await.until("the page closes", web::isFinishing);
        LoginHost.returnResult(login, web);
        // The account handed back through the bridge lands in the account field.
        assertEquals("7654321", text(page(login, TWLoginByAdaFragment.class), R.id.user_phone_num_edt));
    }

    @Test
    public void aHouseholdMemberIsPickedAndLoggedIn() throws Exception {
        // The last flag enables the household screen for this host.
        host = new LoginHost(1, false, false, true);
        TWLoginActivity login = host.twPasswordLogin("7654321", "home2468");
        Await.until("the household screen", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        TWSelectHouseActivity select = host.next(login, TWSelectHouseActivity.class);
        assertEquals("林*玲", text(select.getWindow().getDecorView(), R.id.select_house_master_rb));
        click(select.getWindow().getDecorView(), R.id.select_house_spouse_rb);
        click(select.getWindow().getDecorView(), R.id.btn_next);
        // Picking the spouse and tapping Next makes the household screen finish itself.
        assertTrue(select.isFinishing());
        LoginHost.returnResult(login, select);
        JSONObject result = LoginHost.result(login, Activity.RESULT_OK).getJSONObject("result");
        assertEquals("TW-0003", LoginHost.claims(result.getString("jwtToken")).getString("sub"));
    }

    @Test
    public void aTicketTimedOutOnTheHouseholdScreenFailsTheLogin() throws Exception {
        host = new LoginHost(1, false, false, true);
        TWLoginActivity login = host.twPasswordLogin("7654321", "home2468");
        Await.until("the household screen", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        TWSelectHouseActivity select = host.next(login, TWSelectHouseActivity.class);
        // The tickets expire while the household screen is open, so the login is expected to be
        // cancelled with the JWKS error and no stored JWT.
        LoginCenter.expireTickets();
        click(select.getWindow().getDecorView(), R.id.select_house_master_rb);
        click(select.getWindow().getDecorView(), R.id.btn_next);
        LoginHost.returnResult(login, select);
        assertEquals(login.getString(R.string.text_get_jwks_err), LoginHost.result(login, Activity.RESULT_CANCELED).getString("errmsg"));
        assertEquals("", SPUtils.getInstance().getString("data_login_jwt_token"));
    }

    @Test
    public void aJwtThatFailsVerificationEndsTheLogin() throws Exception {
        host = new LoginHost(1, false, false, false);
        // The key is rotated after the next JWT is issued. Verification of that JWT is then
        // expected to fail with err.common and the JWT error text, after the key set was fetched.
        LoginCenter.rotateKeyAfterNextJwt();
        TWLoginActivity login = host.twPasswordLogin("1234567", "tw12345");
        JSONObject result = LoginHost.result(login, Activity.RESULT_CANCELED);
        assertEquals("err.common", result.getString("errcode"));
        assertEquals(login.getString(R.string.text_JWT_err), result.getString("errmsg"));
        assertNotNull(StandInServer.last("jwks.json"));
    }

    @Test
    public void tickingTheAgreementAfterTypingEnablesLogin() {
        host = new LoginHost(1, false, false, false);
        View page = page(host.startLogin(TWLoginActivity.class), TWLoginByAdaFragment.class);
        type(page, R.id.user_phone_num_edt, "1234567");
        type(page, R.id.user_password_edt, "tw12345");
        // Both fields filled is not enough, because Login follows the agreement box both ways.
        assertFalse(page.findViewById(R.id.btn_login).isEnabled());
        click(page, R.id.xieyi_cb);
        assertTrue(page.findViewById(R.id.btn_login).isEnabled());
        click(page, R.id.xieyi_cb);
        assertFalse(page.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        host = new LoginHost(1, false, false, false);
        View page = page(host.startLogin(TWLoginActivity.class), TWLoginByAdaFragment.class);
        EditText password = page.findViewById(R.id.user_password_edt);
        type(page, R.id.user_password_edt, "tw12345");
        click(page, R.id.iv_see_password);
        // Each tap on the eye flips the password field between the visible and hidden password
        // input types.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(page, R.id.iv_see_password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void phoneAndPasswordRenewsAnExpiredAppToken() throws Exception {
        host = new LoginHost(1, false, false, false);
        TWLoginActivity login = host.startLogin(TWLoginActivity.class);
        // The valid token stored by startLogin is overwritten with a bad one. The phone login must
        // still succeed and must store a different token.
        SPUtils.getInstance().put("access_token", "expired");
        View page = page(login, TWLoginByAdaFragment.class);
        click(page, R.id.xieyi_cb);
        type(page, R.id.user_phone_num_edt, "0922333444");
        type(page, R.id.user_password_edt, "home2468");
        click(page, R.id.btn_login);
        assertEquals(1, LoginHost.result(login, Activity.RESULT_OK).getJSONObject("result").getInt("loginType"));
        assertFalse("expired".equals(SPUtils.getInstance().getString("access_token")));
    }
}
