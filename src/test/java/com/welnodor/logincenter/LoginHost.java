package com.welnodor.logincenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;



import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.data.LCAPIFactory;
import com.welnodor.logincenter.module.twlogin.TWLoginActivity;
import com.welnodor.logincenter.module.twlogin.TWLoginByAdaFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testing.Await;

/**
 * The host's part, as the app does it in LoginResultActivity.onResume: register the SDK with the app id, secret
 * and channel the login center knows (stubs/server/data/login.json), then start a login screen; and the screens
 * started on the way, which a test drives and closes.
 */
public final class LoginHost {

    public static final String APP_ID = "mlearning2";
    public static final String APP_SECRET = "ml2-lc-secret";
    public static final String CHANNEL = "MLEARNING2";

    private final List<ActivityController<?>> started = new ArrayList<>();

    public LoginHost(int areaCode, boolean isDebug, boolean useWechat, boolean enableSelectHouse) {
        Await.server();
        SPUtils.getInstance().clear();
        StandInServer.RECEIVED.clear();
        EventBus.getDefault().removeAllStickyEvents();
        AppModule.getInstance().useWechat = false;
        AppModule.getInstance().unionId = null;
        LCAPIFactory.getInstance().registerLoginSDK(RuntimeEnvironment.getApplication(), areaCode, isDebug,
                APP_ID, APP_SECRET, CHANNEL, 1, useWechat, enableSelectHouse);
    }

    /** Starts a screen and waits until its app token is stored. */
    public <T extends Activity> T startLogin(Class<T> screen) {
        T activity = start(screen, new Intent());
        Await.until("the app token", () -> !SPUtils.getInstance().getString("access_token").isEmpty());
        return activity;
    }

    public <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
        started.add(controller);
        return controller.setup().get();
    }

    /** The screen a screen started for a result, running. */
    public <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return start(screen, new Intent(intent));
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    public static void returnResult(Activity from, Activity finished) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits until the screen finishes, and gives the JSON of login_result_data. */
    public static JSONObject result(Activity login, int resultCode) throws Exception {
        Await.until("the login result", login::isFinishing);
        if (shadowOf(login).getResultCode() != resultCode) {
            throw new AssertionError("result " + shadowOf(login).getResultCode() + ": "
                    + shadowOf(login).getResultIntent().getStringExtra("login_result_data"));
        }
        return new JSONObject(shadowOf(login).getResultIntent().getStringExtra("login_result_data"));
    }

    /** The view of the page (fragment) of that class the screen shows. */
    public static View page(FragmentActivity screen, Class<?> fragment) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(fragment + " not shown");
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        Await.settle(50);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in on the TW ADA page with an account or phone and its password; gives the screen. */
    public TWLoginActivity twPasswordLogin(String account, String password) {
        return passwordLogin(TWLoginActivity.class, TWLoginByAdaFragment.class, account, password);
    }

    /** Logs in on a login screen's account page with an account or phone and its password; gives the screen. */
    public <T extends FragmentActivity> T passwordLogin(Class<T> screen, Class<?> accountPage, String account, String password) {
        T login = startLogin(screen);
        View page = page(login, accountPage);
        click(page, R.id.xieyi_cb);
        type(page, R.id.user_phone_num_edt, account);
        type(page, R.id.user_password_edt, password);
        click(page, R.id.btn_login);
        return login;
    }

    /** The claims of a JWT. */
    public static JSONObject claims(String jwt) throws Exception {
        return new JSONObject(new String(Base64.decode(jwt.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
    }

    /** Destroys every screen started, so none stays subscribed to the bus. */
    public void close() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }
}
