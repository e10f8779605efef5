/*
 * Base screen class for the app's screens, supplying shared dialogs, form POST requests to the
 * server, login and logout, bottom-bar navigation and checks run on each resume. A request goes
 * out through SdkHelper.postFormWithHeaders. Its reply passes through a ResponseDispatcher onto
 * the UI thread, where handleErrorMessage routes server errors and the caller's ResponseCallback
 * gets the parsed JSONObject; a transport failure passes an empty body instead. The loading, link,
 * badge and alert dialogs are held in fields, so they are reused and closed in onDestroy.
 * apiBaseUrl and the screen size are filled in setContentView, so they are set only after a
 * subclass has called it.
 */
package tw.com.bravimex.mlearning2.misc;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.OkHttp3Downloader;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import image.ImageLoader;
import permission.PermissionUtil;
import app.util.AppPreferences;
import app.util.AppUtil;
import vallelix.SdkHelper;

import tw.com.bravimex.mlearning2.LearningActivity;
import tw.com.bravimex.mlearning2.LoginActivity;
import tw.com.bravimex.mlearning2.LoginKeyIdActivity;
import tw.com.bravimex.mlearning2.MainActivity;
import tw.com.bravimex.mlearning2.MyActivity;
import tw.com.bravimex.mlearning2.R;
import tw.com.bravimex.mlearning2.SplashActivity;
import tw.com.bravimex.mlearning2.TeachingPageActivity;

public abstract class BaseActivity2 extends AppCompatActivity {
    /**
     * Built in onCreate with a downloader over SdkHelper's shared OkHttp client, so images fetched
     * through it go through the same client as the API requests.
     */
    public Picasso picasso;
    public AppPreferences userPrefs;
    /**
     * Fully qualified class name set in onCreate; ParseResponseTask uses it as the log tag for
     * each reply.
     */
    String className; // Direct class name
    public String apiBaseUrl; // API base url
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected double screenDensity = 0;
    /**
     * Only the most recent alert from showAlert or showAlertWithListener is held here; each new
     * one first closes a predecessor that is still showing.
     */
    AlertDialog alertDialog; // Alert message

    /**
     * Each of these three dialogs is created on first use and then reused; null means it was never
     * shown on this screen.
     */
    Dialog loadingDialog;
    Dialog linkDialog;
    Dialog badgeDialog;

    /**
     * Closes any held dialog that is still around, so none outlives the screen's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }
        if(badgeDialog!=null) {
            badgeDialog.dismiss();
        }
        if(linkDialog!=null) {
            linkDialog.dismiss();
        }
        if(alertDialog!=null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Besides inflating the layout, this wires an optional back icon to finish() and fills
     * apiBaseUrl and the screen metrics; code that reads these fields must run after this call.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        //set back icon
        View backIcon = findViewById(R.id.iconBack);
        // Layouts without an iconBack view are allowed; the lookup then returns null and no
        // handler is set.
        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        apiBaseUrl = getString(R.string.api_url);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // density is the scale from dp to pixels, e.g. 3.0 on a screen where 1 dp spans 3 px.
        screenDensity = metrics.density;
    }

    /**
     * The dialog is built, filled and wired only on the first call; later calls show that same
     * dialog again, with the image and name from the first call.
     */
    public void showBadgeDialog(String imageUrl, String badgeName) {
        if(badgeDialog==null) {
            badgeDialog = new Dialog(this);
            badgeDialog.setContentView(R.layout.badge_dialog);
            badgeDialog.setCanceledOnTouchOutside(true);
            Glide.with(this).load(R.drawable.shadow).dontAnimate().into(((ImageView) badgeDialog.findViewById(R.id.shadow)));
            ((TextView) badgeDialog.findViewById(R.id.tvBadge)).setText(badgeName+"徽章");
            ImageLoader.loadImage(this, imageUrl, (ImageView) badgeDialog.findViewById(R.id.ivBadge));
            ((TextView) badgeDialog.findViewById(R.id.tvBadge)).setText(badgeName+"徽章");
            badgeDialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    badgeDialog.cancel();
                }
            });
        }
        if (!badgeDialog.isShowing()) {
            badgeDialog.show();
        }
    }

    /**
     * Builds the share dialog once, with copy, btnLine and btnOther buttons that each close the
     * dialog after acting on link. Later calls reuse it, so the link captured by the first call is
     * the one acted on.
     */
    public void showLinkShareDialog(String link) {
        if(linkDialog==null) {
            linkDialog = new Dialog(this);
            linkDialog.setContentView(R.layout.link_share_dialog);
            linkDialog.setCanceledOnTouchOutside(true);
            linkDialog.findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.copyToClipboard(BaseActivity2.this, link);
                    Toast.makeText(BaseActivity2.this, "連結已複製", Toast.LENGTH_LONG).show();
                    linkDialog.dismiss();
                }
            });
            linkDialog.findViewById(R.id.btnLine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.shareToLine(BaseActivity2.this, link);
                    linkDialog.dismiss();
                }
            });
            linkDialog.findViewById(R.id.btnOther).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.shareToOther(BaseActivity2.this, link);
                    linkDialog.dismiss();
                }
            });
            // btnLine is hidden when the app with this package name is not installed on the
            // device.
            if (!AppUtil.isAppInstalled(this, "jp.naver.line.android")) {
                linkDialog.findViewById(R.id.btnLine).setVisibility(View.GONE);
            }
            // btnOther is hidden in every case, so only copy and, when present, btnLine are
            // offered.
            linkDialog.findViewById(R.id.btnOther).setVisibility(View.GONE);
        }
        if (!linkDialog.isShowing()) {
            linkDialog.show();
        }
    }

    /**
     * Shows one reusable loading dialog. Touching outside does not close it, but cancelling it
     * with the back key finishes the whole screen.
     */
    public void showLoading() {
        if(loadingDialog==null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if showLoading was never called on this screen. ParseResponseTask calls this
     * after error replies, but leaves it to the callback when a reply without ErrorMsg reaches
     * one.
     */
    public void dismissLoading() {
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { // Invoked when an activity is starting on the first time
        super.onCreate(savedInstanceState);

        className = getClass().getName();
        userPrefs = new AppPreferences(this);
        picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(SdkHelper.httpClient)).build();

        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LIGHT_STATUS_BAR asks for
        // dark status-bar icons, which suits the transparent bar set below.
        int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Zero animation resources turn off the transition into this screen.
        overridePendingTransition(0, 0);

        com.google.firebase.FirebaseApp.initializeApp(this);
    }

    /**
     * The positive button runs the caller's listener; the negative button has no listener and just
     * closes the dialog.
     */
    public void showConfirmDialog (String msg, DialogInterface.OnClickListener onClickListener, String positiveLabel, String negativeLabel) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(msg)
                .setPositiveButton(positiveLabel, onClickListener)
                .setNegativeButton(negativeLabel, null)
                .show();
    }

    /**
     * Same as showAlert, but the single neutral button runs listener. setCancelable(false) keeps
     * the back key from closing the dialog, so the listener runs only from that button.
     */
    public void showAlertWithListener(String msg, DialogInterface.OnClickListener listener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setNeutralButton("確定", listener);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void showAlert(String msg) { // Display alert messages
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setNeutralButton("確定", null);
        // Not cancelable: the dialog stays until the user taps the neutral button.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void logout() { // Clear user's data
        // Store the following data
        String userName = userPrefs.getName();
        String identity = userPrefs.getIdentity();
        String account = userPrefs.getAccount();

        // Wipes every stored preference; only the name, identity and account read above are
        // written back. No navigation happens here, so the caller decides where to go.
        userPrefs.reset();

        // Store them back
        userPrefs.setName(userName);
        userPrefs.setIdentity(identity);
        userPrefs.setAccount(account);

        // Cookie removal is asynchronous; its callback only logs, and nothing waits for it.
        CookieManager.getInstance().removeAllCookies(cleared -> onCookiesCleared(cleared));

        // Invalidates this install's Firebase Messaging token; onLoginSuccess fetches a new one
        // and registers it.
        FirebaseMessaging.getInstance().deleteToken();
    }

    private static void onCookiesCleared(Boolean cleared) {
        Log.d("BAC_Activity", "Logout clear webview cookies");
    }

    public void navigateTo(Class clazz) {
        AppUtil.openActivity(this, clazz);
    }

    public void navigateToWithBundle(Class clazz, Bundle bundle) {
        AppUtil.openActivityWithBundle(this, clazz, bundle);
    }

    /**
     * Checks a reply with the default toast ErrorHandler; returns true when the reply was an error
     * and has already been shown.
     */
    public boolean handleError(JSONObject serverReturn) {
        return handleErrorMessage(serverReturn, new ErrorHandler());
    }

    /**
     * Returns true when the reply has been dealt with here and must not be processed further. A
     * null reply gives the connection alert, and an ErrorMsg of Relogin gives an alert whose
     * button opens LoginActivity. Any other ErrorMsg goes to errorHandler.showError, and a reply
     * without ErrorMsg returns false.
     */
    public boolean handleErrorMessage(final JSONObject serverReturn, ErrorHandler errorHandler) { // Retrieve server's exception
        if (serverReturn == null) {
            showAlert("連線異常，請稍後再試。");
            return true;
        } else if (serverReturn.has("ErrorMsg")) {
            try {
                if (serverReturn.getString("ErrorMsg").equals("Relogin")) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            navigateTo(LoginActivity.class);
                        }
                    };

                    showAlertWithListener("登入逾時，請重新登入。", onClickListener);
                } else {
                    errorHandler.showError(serverReturn);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any ErrorMsg key, even one with an empty value, marks the reply as an error.
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null errorHandler falls back to the toast handler. No callback runs on a transport
     * failure; the connection alert shows instead.
     */
    public void sendRequest(final String url, final Map params, ResponseCallback responseCallback, ErrorHandler errorHandler, Map extraHeaders) {
        // Instantiate an object for handling the server's exception
        if (errorHandler == null) {
            errorHandler = new ErrorHandler();
        }

        // Construct a response dispatcher
        final ResponseDispatcher dispatcher = new ResponseDispatcher(this, params, errorHandler, responseCallback);

        // Send request to the server
        SdkHelper.postFormWithHeaders(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.getStackTrace();
                // No reply is handled as a reply that is not JSON: the connection alert, and the
                // loading dialog closes.
                dispatcher.onResult(url, "", null);
            }

            // The body is read into a String here, on OkHttp's callback thread; only parsing and
            // UI work move to the main thread.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parse the response text and notify the UI thread
                dispatcher.onResult(url, response.body().string(), response);
            }
        }, extraHeaders);
    }

    public void postRequestWithErrorHandler(String url, Map params, ResponseCallback responseCallback, ErrorHandler errorHandler) {
        sendRequest(url, params, responseCallback, errorHandler, null);
    }

    /**
     * Shortcut with the toast ErrorHandler and no extra headers.
     */
    public void postRequest(String url, Map params, ResponseCallback responseCallback) {
        postRequestWithErrorHandler(url, params, responseCallback, new ErrorHandler());
    }

    /**
     * Needs a layout with iconMain, iconLearn and iconMy views, because each lookup result is used
     * without a null check. Tapping the icon of another screen opens it and finishes this one, so
     * these screens do not pile up on the back stack. Tapping the current screen's own icon does
     * nothing.
     */
    protected void setupBottomNav() {
        findViewById(R.id.iconMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity2.this.getClass() != MainActivity.class) {
                    navigateTo(MainActivity.class);

                    finish();
                }
            }
        });
        findViewById(R.id.iconLearn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity2.this.getClass() != LearningActivity.class) {
                    navigateTo(LearningActivity.class);

                    finish();
                }
            }
        });
        findViewById(R.id.iconMy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity2.this.getClass() != MyActivity.class) {
                    navigateTo(MyActivity.class);

                    finish();
                }
            }
        });
    }

    /**
     * Starts the login request and returns TRUE at once. The outcome arrives later in the
     * callback, so the return value says nothing about success.
     */
    public Boolean loginAccount(String account, String password, String id) {
        // For example, account "u123" gives apc "AWu123".
        String apc = "AW" + account;
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("uid", account);
        fields.put("upw", password);
        fields.put("apc", apc);
        fields.put("id", id);
        fields.put("deviceId", SdkHelper.getDeviceId(this));
        // The request sends one form field, Parameter, holding a JSON array with a single object.
        // The LinkedHashMap keeps the keys in the order uid, upw, apc, id, deviceId.
        String parameter = new JSONArray().put(new JSONObject(fields)).toString();
        Map params = new HashMap<String, String>();
        params.put("Parameter", parameter);

        // Shown before posting. The callback below closes it, because ParseResponseTask leaves
        // that to the callback when the reply has no ErrorMsg.
        showLoading();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {
                handleResult(url, (JSONObject) result, response);
            }

            public void handleResult(String url, JSONObject result, Response response) {
                dismissLoading();

                try {
                    // A non-empty Name leads to onLoginSuccess. An empty Name opens
                    // LoginKeyIdActivity with the account and password and finishes this screen. A
                    // missing Name raises JSONException and shows the connection alert.
                    if (result.getString("Name").length() > 0) {
                        onLoginSuccess(result, account);
                    } else {
                        Bundle bundle = new Bundle();

                        bundle.putString("account", account);
                        bundle.putString("password", password);

                        navigateToWithBundle(LoginKeyIdActivity.class, bundle);

                        finish();
                    }
                } catch (JSONException e) {
                    showAlert("連線異常，請稍後再試。");
                }
            }
        };

        // Relies on apiBaseUrl, which is set only once setContentView has run.
        postRequest(apiBaseUrl + getString(R.string.login), params, callback);

        return Boolean.TRUE;
    }

    /**
     * Stores the profile fields from the login reply, asks for notification permission, registers
     * the push token, opens the next screen and finishes this one. A missing or mistyped key
     * throws JSONException, which is only logged: fields set before it stay stored and no
     * navigation happens.
     */
    protected void onLoginSuccess (JSONObject obj, String account) {
        try {
            userPrefs.setName(obj.getString("Name"));
            userPrefs.setToken(obj.getString("Token"));
            userPrefs.setAccount(account);
            userPrefs.setIdentity(obj.getString("Id"));
            userPrefs.setMPin(obj.getString("MPin").toUpperCase());
            userPrefs.setCourseLearnedQty(obj.getInt("CourseLearnedQty"));
            userPrefs.setIsUpdatedFirst(obj.getInt("IsUpdatedFirst"));
            userPrefs.setIsFirst(obj.getBoolean("IsFirst"));
            userPrefs.setIsFirstYear(obj.getBoolean("IsFirstYear"));
            userPrefs.setIsFirstRecommendation(obj.getBoolean("isFirstRecommendation"));
            userPrefs.setRoleByBonus(obj.getInt("BravimexRoleByBonus"));
            userPrefs.setRoleByMPin(obj.getInt("BravimexRoleByMPin"));
            userPrefs.setRoleByBonusNow(obj.getInt("BravimexRoleByBonusNow"));

            // check permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // POST_NOTIFICATIONS is a runtime permission only from API 33. The answer comes
                // back through onRequestPermissionsResult with request code 1001.
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[1];
                    permissions[0] = Manifest.permission.POST_NOTIFICATIONS;
                    ActivityCompat.requestPermissions(this, permissions, 1001);
                }
            }

            // Fetches the token asynchronously and hands it to uploadPushToken, which registers it
            // under the account stored above.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> uploadPushToken(token));

            // IsFirst and IsUpdatedFirst are read as strings here: a boolean false becomes "false"
            // and the int 1 becomes "1". For example, IsFirst false with IsUpdatedFirst 1 opens
            // MainActivity, while IsFirst true, or IsUpdatedFirst 0, opens TeachingPageActivity.
            if (!obj.getString("IsFirst").equals("true") && obj.getString("IsUpdatedFirst").equals("1")) { // Navigate to the main page for the regular user
                navigateTo(MainActivity.class);
            } else { // Navigate to Teaching Page for the new user
                navigateTo(TeachingPageActivity.class);
            }

            // Overwrites the IsFirst value stored above, after it has been used to choose the
            // screen.
            userPrefs.setIsFirst(false);

            SdkHelper.registerAppInfo(this, account);

            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadPushToken(String token) {
        Log.d("FirebaseMessaging", "result token = " + token);
        // An empty or null token is logged but not registered.
        if(!TextUtils.isEmpty(token)) {
            SdkHelper.registerDevice(BaseActivity2.this, userPrefs.getAccount(), token);
        }
    }

    /**
     * T is the type of the parsed reply. With sendRequest it is a JSONObject, and the callback
     * runs on the UI thread only for replies without ErrorMsg.
     */
    public interface ResponseCallback<T> { // A callback function for triggering the response handling method in the UI thread.
        void onResult(String url, T result, Response response);
    }

    /**
     * Subclass this and pass it to postRequestWithErrorHandler to treat ErrorMsg replies other
     * than Relogin differently. As an inner class, it can only be created from a BaseActivity2
     * instance.
     */
    public class ErrorHandler { // Show a toast containing the server's error message
        public void showError(JSONObject result) {
            try {
                ToastUtils.showLong(result.getString("ErrorMsg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // All three checks must pass; a null active network counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen. Without a network, the loading dialog closes and a
        // non-cancelable alert is shown; tapping its button finishes the screen.
        if(!isNetworkAvailable()) {
            dismissLoading();
            showAlertWithListener("請開啟網路", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        // Every screen other than the login, splash and LoginKeyIdActivity screens opens
        // LoginActivity and finishes when userPrefs.isLoggedIn() is false. This check does not
        // depend on the network check above, so both can fire.
        if (getClass() != LoginActivity.class && getClass() != SplashActivity.class &&
                getClass() != LoginKeyIdActivity.class && !userPrefs.isLoggedIn()) { // Redirect the non-login user to the login page
            navigateTo(LoginActivity.class);

            finish();
        }

        // Runs on each resume, including right after either redirect above.
        SdkHelper.checkVersion(this);
    }

    /**
     * Forwards every permission result, including request 1001 from onLoginSuccess, to
     * PermissionUtil.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] suggestedGrantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, suggestedGrantResults);
        PermissionUtil.handleResult(requestCode, permissions, suggestedGrantResults, this);
    }
}
