/*
 * Tests LoginActivity's own account and password form, and the LoginKeyIdActivity it moves to,
 * against StandInServer. Each screen is opened through open(), which consumes the login center
 * request the screen makes on resume, so only the form's own navigation is left to check. logIn
 * fills and submits the form, and sent() reads back what the last Login.ashx request carried. With
 * these a test can compare the request, the stored AppPreferences and the next screen. The cases
 * cover success, a first login, a key id, placeholder and wrong input, an unreachable server and a
 * remembered user.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnodor.logincenter.module.twlogin.TWLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppPreferences;
import standin.StandInServer;
import standin.StandInServer.Req;
import testing.Await;
import testing.Screens;

/** The app's own login form: LoginActivity, then LoginKeyIdActivity when the server asks for a key id. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A login screen, with the login center it starts on resume put aside (LoginCenterTest follows it). */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Starts the screen, then takes its login center request off the started-activity queue.
        // Without this, that request would be what the test's next started-activity check sees.
        T login = Screens.start(screen, intent);
        assertEquals(TWLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return login;
    }

    private static LoginActivity logIn(String account, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        Screens.type(login, R.id.account, account);
        Screens.type(login, R.id.password, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static JsonObject sent() {
        // The Parameter form value holds a JSON array, and the login's fields are in its first
        // object. Reading the last Login.ashx request means each new attempt replaces what earlier
        // attempts sent.
        return JsonParser.parseString(StandInServer.last("Login.ashx").param("Parameter")).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void accountAndPasswordLogInStoreTheProfileAndRegisterTheApp() throws Exception {
        // StandInServer accepts 10001 with this password, so the form goes on to MainActivity.
        LoginActivity login = logIn("10001", "pass10001");
        assertEquals(MainActivity.class, Screens.next(login).getClass());
        JsonObject sent = sent();
        assertEquals("10001", sent.get("uid").getAsString());
        assertEquals("pass10001", sent.get("upw").getAsString());
        // The expected apc is AW followed by the account.
        assertEquals("AW10001", sent.get("apc").getAsString());
        // No key id was entered, so id goes out empty.
        assertEquals("", sent.get("id").getAsString());
        assertEquals(Screens.DEVICE, sent.get("deviceId").getAsString());
        AppPreferences prefs = Screens.prefs();
        assertEquals("王小明", prefs.getName());
        assertEquals("10001", prefs.getAccount());
        // The stored token must be one that StandInServer holds under app.tokens, which ties it to
        // the token the login issued.
        assertTrue(StandInServer.data().getAsJsonObject("app").getAsJsonObject("tokens").has(prefs.getToken()));
        assertEquals(4, prefs.getRoleByBonusNow());
        assertTrue(login.isFinishing());
        // the FCM token is asked for and fails here, so only the app info is registered
        Await.until("the app registered", () -> StandInServer.last("AppInfoRegistration.ashx") != null
                && Screens.DEVICE.equals(StandInServer.last("AppInfoRegistration.ashx").param("DeviceID")));
        assertEquals("10001", StandInServer.last("AppInfoRegistration.ashx").param("Account"));
        // With no push token, no SetRegistrationID.ashx request is made.
        assertNull(StandInServer.last("SetRegistrationID.ashx"));
    }

    @Test
    public void aFirstTimeUserSeesTheTeachingPage() throws Exception {
        // For account 10003 the login leads to TeachingPageActivity instead of MainActivity. The
        // name stored still comes from the server.
        assertEquals(TeachingPageActivity.class, Screens.next(logIn("10003", "pass10003")).getClass());
        assertEquals("林新人", Screens.prefs().getName());
    }

    @Test
    public void anEmptyNameAsksForTheKeyIdWhichLogsIn() throws Exception {
        // Account 10002's login answers with an empty name, which makes the form ask for a key id
        // instead of finishing the sign-in.
        LoginActivity login = logIn("10002", "pass10002");
        Await.until("the key id screen", () -> Screens.asked(login) != null);
        Intent asked = shadowOf(login).getNextStartedActivity();
        // LoginKeyIdActivity also asks for the login center on resume, so it too is opened through
        // open().
        Activity keyId = open(LoginKeyIdActivity.class, asked);
        // The password goes along as an extra so the key id screen can repeat the login with it.
        assertEquals("pass10002", asked.getStringExtra("password"));
        assertTrue(login.isFinishing());
        // Nothing is stored before a key id is accepted.
        assertEquals("", Screens.prefs().getToken());

        // 0000 is refused with a toast and the screen stays open, so a second try can follow on
        // the same screen.
        Screens.type(keyId, R.id.keyId, "0000");
        keyId.findViewById(R.id.btnSubmit).performClick();
        Await.until("the key id refused", () -> "識別碼錯誤".equals(Screens.toast()));

        Screens.type(keyId, R.id.keyId, "7788");
        keyId.findViewById(R.id.btnSubmit).performClick();
        assertEquals(MainActivity.class, Screens.next(keyId).getClass());
        // The repeated login sends the accepted key id as id, together with the account from the
        // first screen.
        assertEquals("7788", sent().get("id").getAsString());
        assertEquals("10002", sent().get("uid").getAsString());
        assertEquals("7788", Screens.prefs().getIdentity());
        assertEquals("陳美玲", Screens.prefs().getName());
    }

    @Test
    public void placeholdersCountAsEmptyAndAWrongPasswordShowsTheServersMessage() {
        // Requests are counted before typing, so the check below looks only at requests made by
        // this test.
        int before = StandInServer.RECEIVED.size();
        // An account field that holds its own placeholder text counts as empty, so an alert shows
        // and no request goes out. The same holds for the password placeholder below.
        LoginActivity login = logIn("請輸入您的編號", "pass10001");
        assertEquals("編號或密碼錯誤！請重新輸入。", Screens.alert());
        Screens.type(login, R.id.account, "10001");
        Screens.type(login, R.id.password, "請輸入密碼");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("編號或密碼錯誤！請重新輸入。", Screens.alert());
        // Settling first gives any request that was sent time to reach StandInServer before the
        // list is checked.
        Await.settle(300);
        for (Req req : StandInServer.RECEIVED.subList(before, StandInServer.RECEIVED.size())) {
            assertFalse(req.path.endsWith("Login.ashx"));
        }

        // With real input the request goes out. The server's message shows as a toast, the screen
        // stays open and no token is stored.
        Screens.type(login, R.id.password, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        Await.until("the server's message", () -> "編號或密碼錯誤".equals(Screens.toast()));
        assertFalse(login.isFinishing());
        assertEquals("", Screens.prefs().getToken());
    }

    @Test
    public void anUnreachableServerClosesTheLoadingAndShowsTheConnectionAlert() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // apiBaseUrl is the field the screen takes its server address from. Pointing it at a host
        // that can't be reached makes the login request fail.
        login.apiBaseUrl = "https://unreachable.example/api/";
        Screens.type(login, R.id.account, "10001");
        Screens.type(login, R.id.password, "pass10001");
        login.findViewById(R.id.btnLogin).performClick();
        // Right after the click, the latest dialog is the loading dialog. It must be closed by the
        // time the connection alert appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Await.until("the connection alert", () -> Screens.alert() != null);
        assertEquals("連線異常，請稍候再試！！", Screens.alert());
        assertFalse(loading.isShowing());
    }

    @Test
    public void aRememberedUserShowsByNameAndLogsInAsThemUntilAnotherIdentityIsPicked() throws Exception {
        // Setting name, account and identity before the screen opens makes it show the remembered
        // user by name and hide the account field.
        Screens.prefs().setName("陳美玲");
        Screens.prefs().setAccount("10002");
        Screens.prefs().setIdentity("7788");
        LoginActivity login = open(LoginActivity.class, new Intent());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.account).getVisibility());
        assertEquals("陳美玲", ((TextView) login.findViewById(R.id.tvName)).getText().toString());
        assertEquals("以其他身份登入", ((TextView) login.findViewById(R.id.btnPickup)).getText().toString());
        Screens.type(login, R.id.password, "pass10002");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class, Screens.next(login).getClass());
        // The uid and id sent come from the remembered account and identity, not from any field
        // typed here.
        assertEquals("10002", sent().get("uid").getAsString());
        assertEquals("7788", sent().get("id").getAsString());

        login = open(LoginActivity.class, new Intent());
        // Picking another identity clears all three remembered values and shows the account field
        // again. The joined string below is empty only if each value is empty.
        login.findViewById(R.id.btnPickup).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.account).getVisibility());
        assertEquals("", Screens.prefs().getName() + Screens.prefs().getAccount() + Screens.prefs().getIdentity());
    }
}
