/*
 * Fetches the user's current learning list once, when the screen is created, and shows one video
 * row per entry of the response's Week array. onCreate posts the token to the
 * currently_learning_path endpoint. handleWeekItems inflates each row into container, and a tap
 * opens VideoActivity with the entry's CourseNO.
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

public class CurrentlyLearningActivity extends BaseActivity2 {
    /**
     * Row parent for the list; rows are only added, since the request runs once per onCreate.
     */
    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currently_learning);

        container = (LinearLayout)findViewById(R.id.containerContent);

        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());

        showLoading();
        postRequest(apiBaseUrl + getString(R.string.currently_learning_path),
                params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {
                handleWeekItems(url, (JSONObject)result, response);
            }

            public void handleWeekItems(String url, JSONObject json, Response response) {
                try {
                    // Called inside the try but before any parsing, so the loading indicator
                    // clears even when Week is missing.
                    dismissLoading();
                    JSONArray week = json.getJSONArray("Week");

                    for (int i = 0; i < week.length(); i++) {
                        // Final so the click listener keeps this entry. These rows never get the
                        // learned marker, because IsLearned is not read here.
                        final JSONObject item = week.getJSONObject(i);

                        View row = LayoutInflater.from(CurrentlyLearningActivity.this)
                                .inflate(R.layout.item_video, container, false);

                        ImageLoader.load(CurrentlyLearningActivity.this,
                                item.getString("PicUrl"),
                                (ImageView)row.findViewById(R.id.videoImage));

                        ((TextView)row.findViewById(R.id.videoLength))
                                .setText(item.getString("Length"));
                        ((TextView)row.findViewById(R.id.videoTitle))
                                .setText(item.getString("Title"));
                        ((TextView)row.findViewById(R.id.videoLecturer))
                                .setText(item.getString("Lecturer"));

                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("CourseNO", item.getInt("CourseNO"));
                                    // If CourseNO is missing, the click leaves only a printed
                                    // stack trace.
                                    navigateToWithBundle(VideoActivity.class, bundle);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        container.addView(row);
                    }
                } catch (JSONException ex) {
                    // Any missing key stops the loop here. Rows added before the failure stay on
                    // screen, and the alert is shown.
                    Log.e("", ex.getMessage());
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }

}
