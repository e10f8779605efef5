/*
 * Checks how LoginActivity uses TWLoginActivity from the login library: on resume it starts that
 * screen for a result, then turns the result it gets back into a sign-in or a message. The first
 * test drives the library's own screen end to end and hands its result back. The second feeds
 * results straight into the login screen. Both tests depend on askedLoginCenter taking the request
 * off the started-activity queues before anything else is checked.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.welnodor.logincenter.module.twlogin.TWLoginActivity;
import com.welnodor.logincenter.module.twlogin.TWLoginByAdaFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testing.Await;
import testing.Screens;

/** The login screen hands the login to the login library and signs in with the JWT it returns. */
@RunWith(RobolectricTestRunner.class)
public class LoginCenterTest {

    @After
    public void unsubscribeScreens() {
        // Runs after every test, pass or fail, so the next test does not start with anything
        // Screens subscribed in this one.
        Screens.unsubscribeAll();
    }

    /** The login center that the login screen started for a result on resume. */
    private static Intent askedLoginCenter(LoginActivity login) {
        // Robolectric keeps one queue for activities started for a result and one for all started
        // activities. Taking the request from both checks that they hold the same intent, and
        // leaves neither queue holding it for later checks.
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(asked, shadowOf(login).getNextStartedActivity());
        // The component's class name is what marks the request as one for the login center and not
        // for some other screen.
        assertEquals(TWLoginActivity.class.getName(), asked.getComponent().getClassName());
        return asked;
    }

    @Test
    public void theLoginCentersJwtSignsInThroughTheVipLogin() throws Exception {
        // With no extras, the login screen goes straight to asking for the login center on resume.
        // The pause after it lets the screen later resume under the answer, as it would once the
        // center closes.
        LoginActivity login = Screens.start(LoginActivity.class, new Intent());
        Intent asked = askedLoginCenter(login);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);

        // Starting the center from the same intent the login screen asked with makes its result an
        // answer to that request.
        TWLoginActivity center = Screens.start(TWLoginActivity.class, asked);
        // The center opens on another form, and this button switches to the one whose fragment the
        // loop below looks for. Settling lets the switch finish before the fragments are read.
        center.findViewById(com.welnodor.logincenter.R.id.btn_change_login).performClick();
        Await.settle(0);
        View ada = null;
        // Keeps the view of the last TWLoginByAdaFragment found. If there is none, ada stays null
        // and the lines below fail with a NullPointerException.
        for (Fragment page : center.getSupportFragmentManager().getFragments()) {
            ada = page instanceof TWLoginByAdaFragment ? page.getView() : ada;
        }
        ((TextView) ada.findViewById(com.welnodor.logincenter.R.id.user_phone_num_edt)).setText("1234567");
        ((TextView) ada.findViewById(com.welnodor.logincenter.R.id.user_password_edt)).setText("tw12345");
        ada.findViewById(com.welnodor.logincenter.R.id.btn_login).performClick();
        // Finishing shows that the center has set its result, so the result code is read only
        // after this wait.
        Await.until("the login center's result", center::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        // registered with the app's id and secret
        assertTrue(StandInServer.last("/Y").path.endsWith("/mlearning2/ml2-lc-secret/Y"));

        // Passes the center's own result intent back with the original request, as Android does
        // when the center closes.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(center).getResultIntent());
        // the login screen resumes under the answer without asking for the login center again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        assertNotEquals(TWLoginActivity.class.getName(), Screens.asked(login));
        assertEquals(MainActivity.class, Screens.next(login).getClass());
        // The JWT from the center goes to LoginVip.ashx as a bearer token. The pattern wants three
        // dot-separated segments, then Mlearning, then the device id.
        String bearer = StandInServer.last("LoginVip.ashx").headers.get("authorization");
        assertTrue(bearer, bearer.matches("Bearer [\\w-]+\\.[\\w-]+\\.[\\w-]+\\.Mlearning\\." + Screens.DEVICE));
        // The account stored is the phone number typed into the center. The name is typed nowhere,
        // so it comes back from the sign-in.
        assertEquals("1234567", Screens.prefs().getAccount());
        assertEquals("陳大文", Screens.prefs().getName());
    }

    @Test
    public void aFailedLoginCenterShowsItsMessageACancelNothingAndARefusedJwtAsksToLogInAgain() {
        // No center runs here; each result is fed to the login screen directly, in the form the
        // center would return it.
        LoginActivity login = Screens.start(LoginActivity.class, new Intent());
        Intent asked = askedLoginCenter(login);
        // A cancel that carries login_result_data shows that JSON's errmsg as a toast.
        shadowOf(login).receiveResult(asked, Activity.RESULT_CANCELED, new Intent().putExtra("login_result_data",
                "{\"errcode\":\"err.common\",\"errmsg\":\"JWT 驗證失敗\",\"result\":\"\"}"));
        Await.settle(0);
        assertEquals("JWT 驗證失敗", Screens.toast());
        // A cancel with no data leaves the earlier toast as the latest one, so it shows no toast
        // of its own.
        shadowOf(login).receiveResult(asked, Activity.RESULT_CANCELED, null);
        Await.settle(0);
        assertEquals("JWT 驗證失敗", Screens.toast());

        // A successful result whose JWT the sign-in refuses ends in the relogin alert, and no
        // token is stored.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("login_result_data",
                "{\"errcode\":\"0\",\"errmsg\":\"\",\"result\":{\"jwtToken\":\"e30.e30.c2ln\",\"loginType\":1}}"));
        Await.until("the relogin alert", () -> Screens.alert() != null);
        assertEquals("登入逾時，請重新登入。", Screens.alert());
        assertEquals("", Screens.prefs().getToken());
    }
}
