package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServer.Req;
import testing.Await;
import testing.Screens;

/** Push messages, with the test doing FCM's part: it hands the service a message or a new token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Await.server() runs before the service exists. ANDROID_ID is set to Screens.DEVICE before
     * setupService, so any device id the service reads is the fixed value the assertions work
     * with.
     */
    private static FCMFireBaseMessagingService service() {
        Await.server();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, Screens.DEVICE);
        return Robolectric.setupService(FCMFireBaseMessagingService.class);
    }

    /**
     * Takes key/value pairs. The title is fixed, data[0] is not read, and data[1] becomes the
     * message text. Pairs from index 2 on are added as further data. Callers must pass an even
     * count, because an odd one makes the loop read data[i + 1] past the end and throw.
     */
    private static RemoteMessage message(String... data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("12345@fcm.googleapis.com");
        builder.addData("title", "行動大學").addData("message", data[1]);
        for (int i = 2; i < data.length; i += 2) {
            builder.addData(data[i], data[i + 1]);
        }
        return builder.build();
    }

    /** The notification showing, checked for its texts; the intent its tap starts. */
    private static Intent notified(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notification id 1 is read. In the recommendation test, the second message is
        // expected under that same id, with its own text.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("行動大學", shadowOf(notification).getContentTitle().toString());
        assertEquals(text, shadowOf(notification).getContentText().toString());
        assertEquals("mlearning2_push", notification.getChannelId());
        // The tap PendingIntent must be immutable. getSavedIntent gives back the Intent it wraps,
        // so callers can check its target and extras.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageWithItsNumberOpensTheSplashWhichMarksItRead() throws Exception {
        Screens.signIn("10001");
        // Builds a message with the fixed title, the given text, and one extra pair, pushMessageNO
        // = 77, with no type.
        service().onMessageReceived(message("message", "新課程上架", "pushMessageNO", "77"));
        Intent tap = notified("新課程上架");
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("77", tap.getStringExtra("pushMessageNO"));
        // Opening the splash with the tap intent is what makes the app send SetPushMessageRead.
        Screens.start(SplashActivity.class, tap);
        // Waits for a request carrying number 77 specifically, since other read receipts may
        // already be recorded.
        Await.until("the read receipt", () -> StandInServer.last("SetPushMessageRead.ashx") != null
                && "77".equals(StandInServer.last("SetPushMessageRead.ashx").param("PushMessageNO")));
        Req read = StandInServer.last("SetPushMessageRead.ashx");
        assertEquals("10001 77", read.param("Account") + " " + read.param("PushMessageNO"));
        // A message like this one, with a number and no type, is not added to the stored message
        // list.
        assertEquals(0, Screens.prefs().getGcmMessageList().length());
    }

    @Test
    public void aRecommendationIsKeptForHomeListedAndItsUrlOpens() throws Exception {
        Screens.signIn("10001");
        FCMFireBaseMessagingService service = service();
        // Type 3 with recommendationNO 21 and an empty url still opens the splash. Its type and
        // number are kept in the preferences.
        service.onMessageReceived(message("message", "本週推薦", "type", "3", "recommendationNO", "21", "url", ""));
        assertEquals(SplashActivity.class.getName(), notified("本週推薦").getComponent().getClassName());
        assertEquals(3, Screens.prefs().getGcmType());
        assertEquals(21, Screens.prefs().getGcmNo());
        // The url arrives percent-encoded, and the tap below expects it decoded. A non-empty url
        // makes the tap an ACTION_VIEW of that address instead of opening the splash.
        service.onMessageReceived(message("message", "商城活動", "type", "1", "recommendationNO", "0",
                "url", "https%3A%2F%2Fwww.shop.example%2Fnews%3Fid%3D5"));
        Intent tap = notified("商城活動");
        assertEquals(Intent.ACTION_VIEW + " https://www.shop.example/news?id=5", tap.getAction() + " " + tap.getData());
        // Index 1 is the second message, so both messages are kept in arrival order.
        JSONObject kept = Screens.prefs().getGcmMessageList().getJSONObject(1);
        assertEquals("商城活動 1 0", kept.getString("message") + " " + kept.getInt("type") + " " + kept.getInt("no"));

        GCMMessageListActivity list = Screens.start(GCMMessageListActivity.class, new Intent());
        ViewGroup rows = list.findViewById(R.id.containerContent);
        // The rows are counted after a pause and resume cycle. There must still be two, with the
        // first message first.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertEquals(2, rows.getChildCount());
        assertEquals("本週推薦", ((TextView) rows.getChildAt(0).findViewById(R.id.messageBody)).getText().toString());
    }

    @Test
    public void aNewTokenRegistersTheDeviceOnceAnAccountIsStored() {
        // This token arrives while no account is stored, and it must never reach the server.
        service().onNewToken("fcm-token-0");
        Screens.signIn("10002");
        service().onNewToken("fcm-token-1");
        Await.until("the registration", () -> StandInServer.last("SetRegistrationID.ashx") != null);
        // The extra 300 ms lets any late request arrive before the check that no request carried
        // the first token.
        Await.settle(300);
        Req registration = StandInServer.last("SetRegistrationID.ashx");
        assertEquals("10002 fcm-token-1", registration.param("Account") + " " + registration.param("RegistrationID"));
        // RECEIVED is iterated while holding its lock, since requests may still be appended while
        // the stream runs.
        synchronized (StandInServer.RECEIVED) {
            assertTrue(StandInServer.RECEIVED.stream().noneMatch(r -> "fcm-token-0".equals(r.param("RegistrationID"))));
        }
        // The server keeps the latest registration under the DeviceID the request sent.
        assertEquals("fcm-token-1", StandInServer.data().getAsJsonObject("push").getAsJsonObject("registrations")
                .getAsJsonObject(registration.param("DeviceID")).get("RegistrationID").getAsString());
    }
}
