/*
 * Shows the server's search results for the keyword passed in the "Keyword" extra, as a list of
 * video rows. It posts the token and keyword, keeps a loading indicator up until the reply
 * arrives, then inflates one include_video_item row per entry of the reply's "All" array. Learned
 * courses swap their length for a watched mark, and tapping a row opens VideoActivity with that
 * row's CourseNO.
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

public class SearchResultActivity extends BaseActivity2 {
    LinearLayout resultContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_result);
        resultContainer = findViewById(R.id.main_container);
        final Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        // The launching intent must carry extras; SearchActivity supplies "Keyword" from a tapped
        // recommendation.
        params.put("Keyword", getIntent().getExtras().getString("Keyword"));

        showLoading();
        postRequest(apiBaseUrl + getString(R.string.action_get_search_result), params, new ResponseCallback() {
            @Override
            public void onResult(String action, Object result, Response response) {
                handleResult(action, (JSONObject) result, response);
            }

            public void handleResult(String action, JSONObject jsonObj, Response response) {
                try {
                    // The loader is dismissed before parsing, so it closes even when the reply is
                    // malformed.
                    dismissLoading();
                    JSONArray items = jsonObj.getJSONArray("All");
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.getJSONObject(i);
                        // attachToRoot is false, so the row gets layout params from the container
                        // but is added explicitly below.
                        View row = LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.include_video_item, resultContainer, false);
                        ImageLoader.load(SearchResultActivity.this, item.getString("PicUrl"), (ImageView) row.findViewById(R.id.image));
                        ((TextView) row.findViewById(R.id.video_length)).setText(item.getString("Length"));
                        ((TextView) row.findViewById(R.id.video_title)).setText(item.getString("Title"));
                        ((TextView) row.findViewById(R.id.lecturer)).setText(item.getString("Lecturer"));
                        // A learned course hides its length text and shows the watched icon in its
                        // place.
                        if (item.getBoolean("IsLearned")) {
                            row.findViewById(R.id.video_length).setVisibility(View.GONE);
                            row.findViewById(R.id.img_watched).setVisibility(View.VISIBLE);
                        }
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("CourseNO", item.getInt("CourseNO"));
                                    navigateToWithBundle(VideoActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        resultContainer.addView(row);
                    }
                } catch (JSONException e) {
                    Log.e("", e.getMessage());
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }
}
