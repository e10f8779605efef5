/*
 * Fetches the startup course list once, on creation, and shows one video row per item, with a
 * learned marker on items already learned. The request carries the token, the stored questionnaire
 * path and the role value from userPrefs. handleStartupItems inflates rows into container, and
 * each row opens VideoActivity with its CourseNO.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class FreshManStartupListActivity extends BaseActivity2 {
    /**
     * Parent for the rows; filled once per onCreate and never cleared.
     */
    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_man_startup_list);

        container = (LinearLayout)findViewById(R.id.containerContent);

        String token = userPrefs.getToken();
        String path = userPrefs.getQuestionnairePath();

        Map<String, Object> params = new HashMap<>();
        params.put("Token", token);
        params.put("QuestionnairePath", path);
        // All three values are read from userPrefs at creation, so the list is not refetched if
        // they change while this screen is open.
        params.put("BravimexRoleByBonusNow", userPrefs.getRoleByBonusNow());

        showLoading();
        postRequest(apiBaseUrl + getString(R.string.fresh_man_startup_list_path),
                params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {
                handleStartupItems(url, (JSONObject)result, response);
            }

            public void handleStartupItems(String url, JSONObject json, Response response) {
                try {
                    // Inside the try but before parsing, so the indicator clears even if Items is
                    // missing.
                    dismissLoading();
                    JSONArray items = json.getJSONArray("Items");

                    for (int i = 0; i < items.length(); i++) {
                        // Captured by the row's click listener, so each row keeps its own
                        // CourseNO.
                        final JSONObject item = items.getJSONObject(i);

                        View row = LayoutInflater.from(FreshManStartupListActivity.this)
                                .inflate(R.layout.item_video, container, false);

                        ImageLoader.load(FreshManStartupListActivity.this,
                                item.getString("PicUrl"),
                                (ImageView)row.findViewById(R.id.videoImage));

                        ((TextView)row.findViewById(R.id.videoLength))
                                .setText(item.getString("Length"));
                        ((TextView)row.findViewById(R.id.videoTitle))
                                .setText(item.getString("Title"));
                        ((TextView)row.findViewById(R.id.videoLecturer))
                                .setText(item.getString("Lecturer"));

                        // Every item needs IsLearned; without it getBoolean throws, the loop stops
                        // and the alert below is shown. Learned items replace the length text with
                        // the learned marker.
                        if (item.getBoolean("IsLearned")) {
                            row.findViewById(R.id.videoLength).setVisibility(View.GONE);
                            row.findViewById(R.id.videoLearned).setVisibility(View.VISIBLE);
                        }

                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("CourseNO", item.getInt("CourseNO"));
                                    navigateToWithBundle(VideoActivity.class, bundle);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        container.addView(row);
                    }
                } catch (JSONException ex) {
                    // Rows added before a failing item remain; only the later items are dropped.
                    Log.e("", ex.getMessage());
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }
}
