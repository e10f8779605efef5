package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import app.util.AppPreferences;
import standin.StandInServer;
import testing.Await;
import testing.Screens;
import vallelix.SdkHelper;

/** What every screen does on resume (BaseActivity2), and the logout that the login screen does. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    /**
     * These alerts use the neutral button as their OK. Settling afterwards lets work posted by the
     * click run before the next assertion.
     */
    private static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Await.settle(0);
    }

    @Test
    public void offlineAScreenAsksForTheNetworkAndClosesOnOkAndStillChecksTheVersion() {
        Screens.signIn("10001");
        // Counting first means the wait below only accepts requests made after this screen starts.
        int before = StandInServer.RECEIVED.size();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GCMMessageListActivity screen = Screens.start(GCMMessageListActivity.class, new Intent());
        assertEquals("請開啟網路", Screens.alert());
        // The screen stays open while the alert shows and only finishes once OK is pressed. The
        // version check is still sent.
        assertFalse(screen.isFinishing());
        pressOk();
        assertTrue(screen.isFinishing());
        Await.until("the version check", () -> StandInServer.RECEIVED.size() > before
                && StandInServer.last("GetVersion.ashx") != null);
        assertEquals("tw.com.bravimex.mlearning2", StandInServer.last("GetVersion.ashx").param("AppCode"));
    }

    @Test
    public void anApkUpgradeDownloadsOnOkAndIsNotOfferedAgainOnResume() throws Exception {
        // Raising the stored version to 2.5 with a new download address makes the screen offer an
        // upgrade. The original address is kept for the finally block.
        JsonObject version = StandInServer.data().getAsJsonObject("app").getAsJsonObject("versions")
                .getAsJsonObject("tw.com.bravimex.mlearning2");
        String url = version.get("Url").getAsString();
        // upgradeStarted is a static flag on SdkHelper, reset in finally so later tests see the
        // offer again.
        Field started = SdkHelper.class.getDeclaredField("upgradeStarted");
        started.setAccessible(true);
        version.addProperty("Version", 2.5);
        version.addProperty("Url", "https://app.example/download/mlearning2.apk");
        try {
            Screens.signIn("10001");
            GCMMessageListActivity screen = Screens.start(GCMMessageListActivity.class, new Intent());
            Await.until("the upgrade dialog", () -> "有新版本請更新！".equals(Screens.alert()));
            pressOk();
            Await.until("the download", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(progress.isShowing());
            ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, downloads.getRequestCount());
            // The static downloadId is the id of the request the helper queued, used to look up
            // that request's details.
            Field downloadId = SdkHelper.class.getDeclaredField("downloadId");
            downloadId.setAccessible(true);
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloadId.getLong(null)));
            // The address gets a token made of the package name, an underscore and 48 word
            // characters, plus the device id.
            assertTrue(request.getUri().toString(), request.getUri().toString().matches(
                    "https://app\\.example/download/mlearning2\\.apk\\?token=tw\\.com\\.bravimex\\.mlearning2_\\w{48}&DeviceID=device-t1"));
            assertEquals("tw.com.bravimex.mlearning2", request.getTitle().toString());
            assertEquals("application/vnd.android.package-archive", request.getMimeType().toString());

            // Counts requests first, so the wait below only passes once this resume's version
            // check has been sent.
            int before = StandInServer.RECEIVED.size();
            MainTest.resume(screen);
            Await.until("the version check", () -> StandInServer.RECEIVED.size() > before);
            Await.settle(300);
            // After the resume the same progress dialog is still the latest and no second download
            // is queued, so the upgrade is not offered again.
            assertTrue(progress == ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(1, downloads.getRequestCount());
        } finally {
            version.addProperty("Version", 1.0);
            version.addProperty("Url", url);
            started.set(null, false);
        }
    }

    @Test
    public void withoutALoginAScreenGoesToLogin() {
        // Nobody has signed in, so the screen opens login and finishes.
        GCMMessageListActivity screen = Screens.start(GCMMessageListActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), Screens.asked(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reloginFromTheServerAlertsAndOkGoesToLogin() {
        // An expired token makes the server ask for a new login. The screen shows an alert and
        // goes nowhere until OK is pressed.
        Screens.prefs().setToken("expired");
        MyFavoriteActivity screen = Screens.start(MyFavoriteActivity.class, new Intent());
        Await.until("the relogin alert", () -> Screens.alert() != null);
        assertEquals("登入逾時，請重新登入。", Screens.alert());
        assertEquals(null, Screens.asked(screen));
        pressOk();
        assertEquals(LoginActivity.class.getName(), Screens.asked(screen));
    }

    @Test
    public void logoutFromMyKeepsNameIdentityAndAccountOnly() throws Exception {
        Screens.signIn("10002");
        AppPreferences prefs = Screens.prefs();
        // These values are set before logout to see which survive it.
        prefs.setName("陳美玲");
        prefs.setIdentity("7788");
        prefs.setMPin("CD10002");
        prefs.setRoleByBonus(8);
        prefs.setIsFirstYear(true);
        prefs.setIsFirst(false);
        MyActivity my = Screens.start(MyActivity.class, new Intent());
        my.findViewById(R.id.btn_logout).performClick();
        assertTrue(my.isFinishing());
        Activity login = Screens.next(my);
        assertEquals(LoginActivity.class, login.getClass());
        // Logout keeps the name, the identity and the account. It clears the login, resets the
        // role to 0 and clears the first-year flag.
        assertEquals("陳美玲/7788/10002", prefs.getName() + "/" + prefs.getIdentity() + "/" + prefs.getAccount());
        assertFalse(prefs.isLoggedIn());
        assertEquals(0, prefs.getRoleByBonus());
        assertFalse(prefs.isFirstYear());
    }
}
