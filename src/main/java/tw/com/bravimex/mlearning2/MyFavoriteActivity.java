/*
 * Lists the user's favourite courses: one POST with the stored token returns Items, and each item
 * becomes a course row with picture, length, title and lecturer. A learned course swaps its length
 * label for a learned marker. Tapping any row opens the video screen with that course's CourseNO.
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

public class MyFavoriteActivity extends BaseActivity2 {

    /**
     * Found once in onCreate and never cleared, so rows are only appended from the single
     * response.
     */
    LinearLayout listContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_favorite);
        listContainer = findViewById(R.id.course_container);

        Map<String, Object> data = new HashMap<>();
        data.put("Token", userPrefs.getToken());

        showLoading();
        postRequest(apiBaseUrl + getString(R.string.api_course_member_favorite_list), data, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {

                JSONObject json = (JSONObject) result;
                try {
                    // Closed before parsing so the indicator ends even when a field is missing.
                    dismissLoading();

                    JSONArray items = json.getJSONArray("Items");
                    for(int i=0; i < items.length(); i++){
                        final JSONObject item = items.getJSONObject(i);
                        View featuredRow = LayoutInflater.from(MyFavoriteActivity.this)
                                .inflate(R.layout.view_course_row, listContainer, false);

                        ImageView img = featuredRow.findViewById(R.id.img);
                        ImageLoader.loadImage(MyFavoriteActivity.this, item.getString("PicUrl"), img);

                        TextView tvLength = featuredRow.findViewById(R.id.tv_length);
                        tvLength.setText(item.getString("Length"));

                        TextView tvTitle = featuredRow.findViewById(R.id.tv_course_title);
                        tvTitle.setText(item.getString("Title"));

                        TextView tvAuthor = featuredRow.findViewById(R.id.tv_lecturer);
                        tvAuthor.setText(item.getString("Lecturer"));

                        // Only a true IsLearned changes the row; otherwise both labels keep their
                        // layout visibility.
                        if(item.getBoolean("IsLearned")){
                            featuredRow.findViewById(R.id.tv_length).setVisibility(View.GONE);
                            featuredRow.findViewById(R.id.tv_learned).setVisibility(View.VISIBLE);
                        }

                        featuredRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("CourseNO", item.getInt("CourseNO"));
                                    // A missing CourseNO only prints a stack trace, and the tap
                                    // stays on this list.
                                    navigateToWithBundle(VideoActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        listContainer.addView(featuredRow);

                    }
                } catch (JSONException e) {
                    // A failure ends the loop, keeps the rows already added, logs the message and
                    // shows a generic connection alert.
                    Log.e("", e.getMessage());
                    showAlert("連線異常，請稍後再試。");
                }

            }
        });

    }
}
