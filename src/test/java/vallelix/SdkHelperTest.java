package vallelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import standin.StandInServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {

    private Activity activity;

    @Before
    public void setUp() {
        Await.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ShadowDialog.reset();
    }

    private static JsonObject version() {
        return StandInServer.data().getAsJsonObject("app").getAsJsonObject("versions")
                .getAsJsonObject("tw.com.bravimex.mlearning2");
    }

    @Test
    public void higherVersionShowsTheUpgradeDialogAndOwnVersionNone() {
        JsonObject version = version();
        int before = StandInServer.RECEIVED.size();
        SdkHelper.checkVersion(activity);
        Await.until("GetVersion", () -> StandInServer.RECEIVED.size() > before);
        Await.settle(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("tw.com.bravimex.mlearning2", StandInServer.last("GetVersion.ashx").param("AppCode"));

        version.addProperty("Version", 2.5);
        try {
            SdkHelper.checkVersion(activity);
            Await.until("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("有新版本請更新！", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString());
        } finally {
            version.addProperty("Version", 1.0);
        }
    }

    @Test
    public void encodedTokenCarriesTheServerTime() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        SdkHelper.fetchEncodedToken(activity, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                token.set(response.body().string());
            }
        });
        Await.until("the token", () -> token.get() != null);
        String t = token.get();
        assertEquals(48, t.length());
        assertEquals('1', t.charAt(2));
        assertEquals('1', t.charAt(5));
        int[] positions = {9, 10, 7, 4, 1, 8, 11, 6, 5, 0, 3, 2};
        char[] date = new char[12];
        for (int k = 0; k < positions.length; k++) {
            date[positions[k]] = t.charAt(8 + 3 * k);
        }
        long when = new SimpleDateFormat("yyyyMMddHHmm").parse(new String(date)).getTime();
        assertTrue(Math.abs(new Date().getTime() - when) < 3 * 60_000);
    }

    @Test
    public void registrationsReachTheStandIn() {
        SdkHelper.registerAppInfo(activity, "A1001");
        SdkHelper.registerDevice(activity, "A1001", "reg-token-1");
        SdkHelper.markPushMessageRead(activity, "A1001", 42);
        Await.until("the three requests", () -> sent("AppInfoRegistration.ashx", "Account", "A1001")
                && sent("SetRegistrationID.ashx", "RegistrationID", "reg-token-1")
                && sent("SetPushMessageRead.ashx", "PushMessageNO", "42"));
        StandInServer.Req info = StandInServer.last("AppInfoRegistration.ashx");
        assertEquals("A1001", info.param("Account"));
        assertEquals("1.0", info.param("Version"));
        assertTrue(info.param("Token").startsWith("tw.com.bravimex.mlearning2_"));
        StandInServer.Req device = StandInServer.last("SetRegistrationID.ashx");
        assertEquals("reg-token-1", device.param("RegistrationID"));
        assertEquals("push.example", device.host);
        assertEquals("device-1", device.param("DeviceID"));
        StandInServer.Req read = StandInServer.last("SetPushMessageRead.ashx");
        assertEquals("42", read.param("PushMessageNO"));
        assertEquals("A1001", read.param("Account"));
        assertEquals("device-1", read.param("DeviceID"));
    }

    /** Whether the last request to the endpoint is this test's own (other tests send there too). */
    private static boolean sent(String endpoint, String field, String value) {
        return StandInServer.last(endpoint) != null && value.equals(StandInServer.last(endpoint).param(field));
    }
}
