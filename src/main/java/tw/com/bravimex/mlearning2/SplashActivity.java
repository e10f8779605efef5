/*
 * Shows the app version, then after a fixed delay routes the user: to the main screen when stored
 * preferences say logged in, through a token login when the launching extras carry "tk", and to
 * the login screen otherwise. Before the delay it marks a push message as read when the intent
 * names one. After routing, a "page" extra or a deep-link query parameter is kept in userPrefs as
 * a pending page and bundle; a deep-link target opens at once if the user is already logged in.
 */
package tw.com.bravimex.mlearning2;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

import vallelix.SdkHelper;
import tw.com.bravimex.mlearning2.misc.BaseActivity2;
import app.util.AppPreferences;

public class SplashActivity extends BaseActivity2 {
    /**
     * Splash delay in milliseconds: 1500 is 1.5 s.
     */
    private final int splashDelayMs = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        if(getIntent().hasExtra("pushMessageNO")){
            // The message number arrives as a string extra and is parsed to int before being
            // marked read for the stored account.
            SdkHelper.markPushMessageRead(SplashActivity.this, userPrefs.getAccount(), Integer.parseInt(getIntent().getStringExtra("pushMessageNO")));
        }

        // With an empty build_version only the app version is shown; otherwise it is appended
        // after a dot, e.g. version "2.1" with build "7" shows "v2.1.7".
        if (getString(R.string.build_version).length() > 0) {
            ((TextView) findViewById(R.id.app_version)).setText("v" + SdkHelper.getAppVersion(this) + "." + getString(R.string.build_version));
        } else {
            ((TextView) findViewById(R.id.app_version)).setText("v" + SdkHelper.getAppVersion(this));
        }

        // The Handler is created in onCreate, so the runnable runs on this thread's looper once
        // the delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppPreferences prefs = new AppPreferences(SplashActivity.this);
                final Bundle bundle = getIntent().getExtras();

                if (prefs.isLoggedIn()) {
                    navigateTo(MainActivity.class);
                    // Finishing removes the splash so Back does not return to it.
                    SplashActivity.this.finish();
                } else if (bundle != null && bundle.getString("tk") != null){
                    // Read now: a "page" extra removes Account from the bundle before the reply comes.
                    final String account = bundle.getString("Account");
                    // Each extra that is missing is put into the map as null.
                    Map<String, String> params = new HashMap<>();
                    params.put("tk", bundle.getString("tk"));
                    params.put("did", bundle.getString("did"));
                    params.put("Account", bundle.getString("Account"));
                    params.put("id", bundle.getString("id"));
                    postRequest(apiBaseUrl + getString(R.string.api_login_by_android), params, new ResponseCallback() {
                        @Override
                        public void onResult(String action, Object result, Response response) {
                            handleResult(action, (JSONObject) result, response);
                        }

                        public void handleResult(String action, JSONObject jsonObject, Response response) {
                            // The splash finishes only after the login reply arrives, and
                            // onLoginSuccess receives the account that was read before the request
                            // was sent.
                            onLoginSuccess(jsonObject, account);
                            SplashActivity.this.finish();
                        }
                    });
                } else {
                    navigateTo(LoginActivity.class);
                    SplashActivity.this.finish();
                }

                // This runs after whichever branch was taken above, even while a token login is
                // still pending. Removing the login keys leaves only the page's own extras in the
                // stored bundle, and the page name gets the package prefix, e.g. "VideoActivity"
                // becomes "tw.com.bravimex.mlearning2.VideoActivity".
                if (bundle != null && bundle.getString("page", "").length() > 0) {
                    String page = bundle.getString("page", "");
                    bundle.remove("tk");
                    bundle.remove("did");
                    bundle.remove("Account");
                    bundle.remove("id");
                    bundle.remove("page");
                    userPrefs.setGoPage("tw.com.bravimex.mlearning2." + page);
                    userPrefs.setGoPageBundle(bundle);
                }

                Uri data = getIntent().getData();
                if (data != null) {
                    // Ids of 0 or less, and ids that are not numbers, are ignored. When logged in,
                    // the target opens at once; otherwise it is stored like "page". Each stored
                    // target overwrites the last, so RecommendationNO wins over CourseNO, and both
                    // win over "page".
                    if (data.getQueryParameter("CourseNO") != null) {
                        int courseNO;
                        try {
                            // A value that is not a number throws NumberFormatException and
                            // becomes 0, which the check below then skips.
                            courseNO = Integer.valueOf(data.getQueryParameter("CourseNO"));
                        } catch (NumberFormatException e) {
                            courseNO = 0;
                        }

                        if (courseNO > 0) {
                            Bundle targetBundle = new Bundle();
                            targetBundle.putInt("CourseNO", courseNO);

                            // This check reads userPrefs, while the routing above read a fresh
                            // AppPreferences.
                            if (userPrefs.isLoggedIn()) {
                                navigateToWithBundle(VideoActivity.class, targetBundle);
                            } else {
                                userPrefs.setGoPage("tw.com.bravimex.mlearning2.VideoActivity");
                                userPrefs.setGoPageBundle(targetBundle);
                            }
                        }
                    }

                    if (data.getQueryParameter("RecommendationNO") != null) {
                        int recommendationNO;
                        try {
                            recommendationNO = Integer.valueOf(data.getQueryParameter("RecommendationNO"));
                        } catch (NumberFormatException e) {
                            recommendationNO = 0;
                        }

                        if (recommendationNO > 0) {
                            Bundle targetBundle = new Bundle();
                            targetBundle.putInt("RecommendationNO", recommendationNO);

                            if (userPrefs.isLoggedIn()) {
                                navigateToWithBundle(RecommendationDetailListActivity.class, targetBundle);
                            } else {
                                userPrefs.setGoPage("tw.com.bravimex.mlearning2.RecommendationDetailListActivity");
                                userPrefs.setGoPageBundle(targetBundle);
                            }
                        }
                    }
                }
            }
        }, splashDelayMs);
    }
}
