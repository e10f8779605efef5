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
import tw.com.bravimex.mlearning2.RecommendationDetailListActivity;
import tw.com.bravimex.mlearning2.misc.BaseActivity2;

/**
 * Page 2 of LearningActivity: the hottest recommendations that the home screen pages through, one
 * row each. Tapping a row opens RecommendationDetailListActivity as the home screen does.
 */
public class RecommendFragment extends Fragment {

    LinearLayout courseContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recommendation_list, container, false);
        final LearningActivity activity = (LearningActivity) getActivity();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", 1);
        params.put("Token", activity.userPrefs.getToken());
        activity.showLoading();

        activity.postRequest(activity.apiBaseUrl + getString(R.string.api_list_hottestRecommendation), params, new BaseActivity2.ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String url, JSONObject result, Response response) {
                try {
                    activity.dismissLoading();
                    JSONArray items = result.getJSONArray("Items");
                    courseContainer = rootView.findViewById(R.id.courseContainer);
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.getJSONObject(i);
                        View row = inflater.inflate(R.layout.item_recommendation, courseContainer, false);
                        ImageLoader.load(getContext(), item.getString("PicUrl"), (ImageView) row.findViewById(R.id.imgCourse));
                        ((TextView) row.findViewById(R.id.txtRecommendTitle)).setText(item.getString("Title"));
                        ((TextView) row.findViewById(R.id.txtDesc)).setText(item.getString("Description"));
                        ((TextView) row.findViewById(R.id.txtCourseQty)).setText(item.getString("CourseQty") + "堂課");
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Bundle extras = new Bundle();
                                    extras.putInt("Type", 1);
                                    extras.putInt("RecommendationNO", item.getInt("RecommendationNO"));
                                    activity.navigateToWithBundle(RecommendationDetailListActivity.class, extras);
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
