/*
 * Requests the course list with the Hot flag when the screen is created and turns each entry of
 * the response's All array into a tappable row in the item container. Each row shows picture,
 * length, title and lecturer. When IsLearned is true the length is swapped for a learned mark.
 * Tapping a row opens VideoActivity with that course's CourseNO.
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

public class NewClassActivity extends BaseActivity2 {

    /**
     * Rows are appended by the response callback, and nothing in this class removes them.
     */
    LinearLayout courseContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_list);

        courseContainer = (LinearLayout)findViewById(R.id.item_container);

        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("Hot", true);
        showLoading();
        postRequest(apiBaseUrl + getString(R.string.api_course_get_course_list), params, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String apiName, JSONObject jso, Response response) {
                try {
                    // Loading is dismissed before any parsing, so a malformed response still
                    // closes the spinner before the alert appears.
                    dismissLoading();
                    JSONArray courses = jso.getJSONArray("All");
                    for (int i = 0; i < courses.length(); i++) {
                        JSONObject course = courses.getJSONObject(i);
                        // Inflated with attachToRoot false so the container supplies the layout
                        // params, while the row itself is added only after it is fully bound.
                        View view = LayoutInflater.from(NewClassActivity.this).inflate(R.layout.item_new_class_list, courseContainer, false);
                        ImageLoader.load(NewClassActivity.this, course.getString("PicUrl"), (ImageView) view.findViewById(R.id.image));
                        ((TextView)view.findViewById(R.id.time)).setText(course.getString("Length"));
                        ((TextView)view.findViewById(R.id.name)).setText(course.getString("Title"));
                        ((TextView)view.findViewById(R.id.teacher)).setText(course.getString("Lecturer"));
                        if (course.getBoolean("IsLearned")) {
                            view.findViewById(R.id.time).setVisibility(View.GONE);
                            view.findViewById(R.id.learned).setVisibility(View.VISIBLE);
                        }

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Bundle bundle = new Bundle();
                                    // CourseNO is read from the captured course object when the
                                    // row is tapped, not when the row is built.
                                    bundle.putInt("CourseNO", course.getInt("CourseNO"));
                                    navigateToWithBundle(VideoActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        courseContainer.addView(view);
                    }
                } catch (JSONException e) {
                    Log.e("", e.getMessage());
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }
}
