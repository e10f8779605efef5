/*
 * Shows the video rows of the system whose number comes in the "SystemNO" extra, under the title
 * from the "Name" extra. Each onResume clears the list, posts the token and SystemNO, and on reply
 * inflates one include_video_item row per "Items" entry. Learned courses show a watched mark, and
 * tapping a row opens VideoActivity. The mark view opens RecommendationVideoActivity for the same
 * system.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import android.os.Bundle;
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

public class SystemDetailListActivity extends BaseActivity2 {
    LinearLayout itemContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_detail_list);

        itemContainer = findViewById(R.id.item_container);

        findViewById(R.id.mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The extras are read at click time, and "Name" is forwarded under the key
                // "Title".
                bundle.putInt("SystemNO", getIntent().getExtras().getInt("SystemNO"));
                bundle.putString("Title", getIntent().getExtras().getString("Name"));
                navigateToWithBundle(RecommendationVideoActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared before each request so reloading on every resume does not duplicate
        // rows.
        itemContainer.removeAllViews();

        final Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("SystemNO", getIntent().getExtras().getInt("SystemNO"));

        showLoading();
        postRequest(apiBaseUrl + getString(R.string.action_get_system_content), params, new ResponseCallback() {
            @Override
            public void onResult(String action, Object result, Response response) {
                handleResult(action, (JSONObject) result, response);
            }

            public void handleResult(String action, final JSONObject jsonObj, Response response) {
                try {
                    // Dismissed before parsing, so the loader closes even when the reply lacks
                    // "Items".
                    dismissLoading();
                    ((TextView)findViewById(R.id.title)).setText(getIntent().getExtras().getString("Name"));
                    JSONArray items = jsonObj.getJSONArray("Items");
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.getJSONObject(i);

                        // Rows use the same layout and fields as in SearchResultActivity.
                        View row = LayoutInflater.from(SystemDetailListActivity.this).inflate(R.layout.include_video_item, itemContainer, false);
                        ImageLoader.load(SystemDetailListActivity.this, item.getString("PicUrl"), ((ImageView) row.findViewById(R.id.image)));
                        ((TextView) row.findViewById(R.id.video_length)).setText(item.getString("Length"));
                        ((TextView) row.findViewById(R.id.video_title)).setText(item.getString("Title"));
                        ((TextView) row.findViewById(R.id.lecturer)).setText(item.getString("Lecturer"));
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
                        itemContainer.addView(row);
                    }
                } catch (JSONException e) {
                    // A malformed entry ends the loop; rows already added stay and an alert is
                    // shown.
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }
}
