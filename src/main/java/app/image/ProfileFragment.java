package app.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import image.ImageLoader;
import tw.com.bravimex.mlearning2.LearningActivity;
import tw.com.bravimex.mlearning2.R;
import tw.com.bravimex.mlearning2.VideoActivity;
import tw.com.bravimex.mlearning2.misc.BaseActivity2;

/**
 * Page 4 of LearningActivity: the member's learning profile, the courses LearnedActivity lists,
 * one row each. Tapping a row opens VideoActivity with its CourseNO.
 */
public class ProfileFragment extends Fragment {

    LinearLayout courseContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recommendation_list, container, false);
        final LearningActivity activity = (LearningActivity) getActivity();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", activity.userPrefs.getToken());
        activity.showLoading();

        activity.postRequest(activity.apiBaseUrl + getString(R.string.learned_path), params, new BaseActivity2.ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String url, JSONObject result, Response response) {
                try {
                    activity.dismissLoading();
                    JSONArray items = result.getJSONArray("Items");
                    courseContainer = rootView.findViewById(R.id.courseContainer);
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.getJSONObject(i);
                        View row = inflater.inflate(R.layout.item_video, courseContainer, false);
                        ImageLoader.load(getContext(), item.getString("PicUrl"), (ImageView) row.findViewById(R.id.videoImage));
                        ((TextView) row.findViewById(R.id.videoLength)).setText(item.getString("Length"));
                        ((TextView) row.findViewById(R.id.videoTitle)).setText(item.getString("Title"));
                        ((TextView) row.findViewById(R.id.videoLecturer)).setText(item.getString("Lecturer"));
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Bundle extras = new Bundle();
                                    extras.putInt("CourseNO", item.getInt("CourseNO"));
                                    activity.navigateToWithBundle(VideoActivity.class, extras);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        courseContainer.addView(row);
                    }
                } catch (JSONException e) {
                    activity.showAlert("連線異常，請稍後再試。");
                }
            }
        });
        return rootView;
    }
}
