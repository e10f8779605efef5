/*
 * Supplies LearningListFragment with the hottest-recommendation path, a request type of 1, and an
 * item_recommendation row showing picture, title, description and course count. A tap opens
 * RecommendationDetailListActivity with the same type and the row's RecommendationNO.
 */
package app.image;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import image.ImageLoader;
import tw.com.bravimex.mlearning2.LearningActivity;
import tw.com.bravimex.mlearning2.R;
import tw.com.bravimex.mlearning2.RecommendationDetailListActivity;

/**
 * Page 2 of LearningActivity: the hottest recommendations that the home screen pages through, one
 * row each. Tapping a row opens RecommendationDetailListActivity as the home screen does.
 */
public class RecommendFragment extends LearningListFragment {

    @Override
    String path() {
        return getString(R.string.api_list_hottestRecommendation);
    }

    @Override
    void addParams(Map<String, Object> params) {
        // Added before the Token. The same value, 1, goes on to the detail screen in open.
        params.put("type", 1);
    }

    @Override
    int rowLayout() {
        return R.layout.item_recommendation;
    }

    @Override
    void bind(View row, JSONObject item) throws JSONException {
        ImageLoader.load(getContext(), item.getString("PicUrl"), (ImageView) row.findViewById(R.id.imgCourse));
        ((TextView) row.findViewById(R.id.txtRecommendTitle)).setText(item.getString("Title"));
        ((TextView) row.findViewById(R.id.txtDesc)).setText(item.getString("Description"));
        ((TextView) row.findViewById(R.id.txtCourseQty)).setText(item.getString("CourseQty") + "堂課");
    }

    @Override
    void open(LearningActivity activity, JSONObject item) throws JSONException {
        Bundle extras = new Bundle();
        extras.putInt("Type", 1);
        // getInt throws on a missing or non-numeric RecommendationNO, and the tap is then dropped.
        extras.putInt("RecommendationNO", item.getInt("RecommendationNO"));
        activity.navigateToWithBundle(RecommendationDetailListActivity.class, extras);
    }
}
