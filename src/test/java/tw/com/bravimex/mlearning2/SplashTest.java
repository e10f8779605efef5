/*
 * Checks where the splash screen sends the user, and what it stores on the way. Screens.pass
 * advances the clock to the 1500 ms the splash waits, and Screens.asked reads the screen it
 * started. Hand-over extras log the member in through the server and keep a target page for after
 * main. View links are kept as a go-page until login, or opened at once when already logged in. A
 * push number in the intent is marked read even before login. A token that was not handed over
 * leaves the stored token empty and shows the relogin alert.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPreferences;
import standin.StandInServer;
import standin.StandInServer.Req;
import testing.Await;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void showsTheVersionThenGoesToLoginOrToMainByTheStoredLogin() {
        SplashActivity splash = Screens.start(SplashActivity.class, new Intent());
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        // Nothing is started at 1400 ms. The next 100 ms, reaching 1500, starts login and finishes
        // the splash.
        Screens.pass(1400);
        assertEquals(null, Screens.asked(splash));
        Screens.pass(100);
        assertEquals(LoginActivity.class.getName(), Screens.asked(splash));
        assertTrue(splash.isFinishing());

        Screens.signIn("10001");
        splash = Screens.start(SplashActivity.class, new Intent());
        Screens.pass(1500);
        assertEquals(MainActivity.class.getName(), Screens.asked(splash));
    }

    @Test
    public void aHandedOverTokenLogsInAndThePageWaitsForMain() throws Exception {
        // Hand-over extras: a token and device id for the login request, the account, an empty id,
        // a target page by simple class name, and that page's CourseNO.
        Intent intent = new Intent().putExtra("tk", "handoff-10001").putExtra("did", "device-h1")
                .putExtra("Account", "10001").putExtra("id", "").putExtra("page", "VideoActivity").putExtra("CourseNO", 5);
        SplashActivity splash = Screens.start(SplashActivity.class, intent);
        Screens.pass(1500);
        Await.until("the hand-over login", () -> Screens.asked(splash) != null);
        Req login = StandInServer.last("LoginByAndroid.ashx");
        assertEquals("handoff-10001", login.param("tk"));
        assertEquals("device-h1", login.param("did"));
        AppPreferences prefs = Screens.prefs();
        assertEquals("10001", prefs.getAccount());
        assertEquals("王小明", prefs.getName());
        // The simple page name is stored as a full class name within the app's package.
        assertEquals("tw.com.bravimex.mlearning2.VideoActivity", prefs.getGoPage());
        Bundle page = prefs.getGoPageBundle();
        assertEquals(5, page.getInt("CourseNO"));
        // The page bundle keeps the target's extras but drops the hand-over keys.
        assertFalse(page.containsKey("tk") || page.containsKey("Account") || page.containsKey("page"));
        assertEquals(MainActivity.class.getName(), Screens.asked(splash));
        // After the hand-over login, the app registers itself for the account on the server.
        Await.until("the app registered for 10001", () -> {
            Req registration = StandInServer.last("AppInfoRegistration.ashx");
            return registration != null && "10001".equals(registration.param("Account"));
        });
    }

    @Test
    public void linksAreKeptUntilLoginOrOpenedAndAPushMessageIsMarkedRead() {
        // An account is stored but there is no login, so the splash still goes to login.
        Screens.prefs().setAccount("10001");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/share?RecommendationNO=12"))
                .putExtra("pushMessageNO", "34");
        SplashActivity splash = Screens.start(SplashActivity.class, link);
        Screens.pass(1500);
        assertEquals(LoginActivity.class.getName(), Screens.asked(splash));
        // The link's RecommendationNO 12 is kept as the go-page for after login.
        assertEquals("tw.com.bravimex.mlearning2.RecommendationDetailListActivity", Screens.prefs().getGoPage());
        assertEquals(12, Screens.prefs().getGoPageBundle().getInt("RecommendationNO"));
        // Push message 34 is marked read for the stored account while the member is still logged
        // out.
        Await.until("message 34 read", () -> {
            for (JsonElement read : StandInServer.data().getAsJsonObject("push").getAsJsonArray("read")) {
                if (read.getAsJsonObject().get("PushMessageNO").getAsString().equals("34")) {
                    return read.getAsJsonObject().get("Account").getAsString().equals("10001");
                }
            }
            return false;
        });

        Screens.signIn("10001");
        // Logged in, a link with CourseNO 7 opens the video screen right away, and main is also
        // started.
        splash = Screens.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?CourseNO=7")));
        Screens.pass(1500);
        // the last screen asked for comes first
        Intent video = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(7, video.getIntExtra("CourseNO", 0));
        assertEquals(MainActivity.class.getName(), Screens.asked(splash));
    }

    @Test
    public void aLinkWhoseIdsAreNotNumbersStillGoesToLogin() {
        SplashActivity splash = Screens.start(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/share?CourseNO=abc&RecommendationNO=")));
        Screens.pass(1500);
        assertEquals(LoginActivity.class.getName(), Screens.asked(splash));
        // Ids that are not numbers, or that are empty, keep no go-page, and the splash still goes
        // to login.
        assertEquals("", Screens.prefs().getGoPage());
    }

    @Test
    public void aTokenNotHandedOverAsksToLogInAgain() {
        // A token the server did not hand over fails the login.
        Intent intent = new Intent().putExtra("tk", "forged").putExtra("did", "device-h1").putExtra("Account", "10001").putExtra("id", "");
        SplashActivity splash = Screens.start(SplashActivity.class, intent);
        Screens.pass(1500);
        Await.until("the relogin alert", () -> Screens.alert() != null);
        assertEquals("登入逾時，請重新登入。", Screens.alert());
        // The splash stays open behind the relogin alert, and the stored token is left empty.
        assertFalse(splash.isFinishing());
        assertEquals("", Screens.prefs().getToken());
    }
}
