/*
 * Shows the signed-in user's profile page: account number, name and app version from local
 * preferences, a bottom navigation bar, and menu rows that each open another activity. One POST
 * with the user token fetches the favourite, playlist, learning and learned counts. The info
 * section becomes visible only when that response arrives.
 */
package tw.com.bravimex.mlearning2;

import vallelix.SdkHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class MyActivity extends BaseActivity2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my);
        setupBottomNav();

        ((TextView) findViewById(R.id.tv_mlearning_number)).setText(userPrefs.getAccount());
        ((TextView) findViewById(R.id.tv_name)).setText(userPrefs.getName());
        ((TextView) findViewById(R.id.tv_version)).setText("V " + SdkHelper.getAppVersion(MyActivity.this));

        // The menu rows below only navigate: none passes extras, and only logout finishes this
        // activity.
        findViewById(R.id.layout_achievement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(AchievementActivity.class);
            }
        });

        findViewById(R.id.layout_menu_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(BadgeAndCertificationActivity.class);
            }
        });

        // Finishing after opening the login screen drops this activity from the back stack, so
        // Back cannot return to the logged-in profile.
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(LoginActivity.class);
                finish();
            }
        });

        findViewById(R.id.layout_scanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(QrScanActivity.class);
            }
        });

        findViewById(R.id.layout_push_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(GCMMessageListActivity.class);
            }
        });

        findViewById(R.id.layout_collect_classes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(MyFavoriteActivity.class);
            }
        });

        findViewById(R.id.layout_learning_classes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(CurrentlyLearningActivity.class);
            }
        });

        findViewById(R.id.layout_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(MyPlayListActivity.class);
            }
        });

        findViewById(R.id.layout_classes_finished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(LearnedActivity.class);
            }
        });

        Map<String, Object> data = new HashMap<>();
        data.put("Token", userPrefs.getToken());

        // The indicator closes at the top of the callback, before any parsing, so a bad response
        // does not leave it showing.
        showLoading();
        postRequest(apiBaseUrl + getString(R.string.api_course_member_count), data, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {

                dismissLoading();
                JSONObject json = (JSONObject) result;
                try {
                    // The section is revealed before the four counts are read; if a key is missing
                    // it still shows, with the counts set before the failure filled in and the
                    // rest at their layout defaults.
                    findViewById(R.id.layout_info).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_collect_count)).setText(json.getString("MyFavoriteQty"));
                    ((TextView) findViewById(R.id.tv_playlist_count)).setText(json.getString("MyPlayQty"));
                    ((TextView) findViewById(R.id.tv_learning_class_count)).setText(json.getString("LearningQty"));
                    ((TextView) findViewById(R.id.tv_classes_finished)).setText(json.getString("LearnedQty"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
