/*
 * Builds the list of recommended courses inside a fragment hosted by LearningActivity. When the
 * view is created it posts a request with type 2 and the user's token, and shows the host's
 * loading indicator until the reply arrives. The reply callback adds one inflated row per item to
 * the course container. If there are no items, it removes the first tab and the first adapter page
 * from the host instead. Tapping a row opens the detail screen with that row's recommendation
 * number, and a JSON parse error shows an alert.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import app.util.AppUtil;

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

import tw.com.bravimex.mlearning2.misc.BaseActivity2.ResponseCallback;

public class RecommendationFragment extends Fragment {

    LinearLayout courseContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_recommendation_list, container, false);
        // The cast requires the host to be LearningActivity, which supplies the token, the request
        // helper, the loading UI, and the tab layout, adapter and pager that an empty reply edits.
        final LearningActivity activity = (LearningActivity)getActivity();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", 2);
        params.put("Token", activity.userPrefs.getToken());
        activity.showLoading();

        activity.postRequest(activity.apiBaseUrl + getString(R.string.api_mylearning_recommendation), params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response rawResponse) {
                handleResponse(url, (JSONObject) result, rawResponse);
            }

            public void handleResponse(String url, JSONObject result, Response rawResponse) {
                try {
                    activity.dismissLoading();
                    // The user may have left the page before the reply came: a fragment that is no
                    // longer added has no context to build its rows with.
                    if (!isAdded()) {
                        return;
                    }
                    // A missing "Items" key throws JSONException, which is caught at the bottom
                    // and shown as an alert, so the list stays empty.
                    JSONArray items = result.getJSONArray("Items");
                    courseContainer = rootView.findViewById(R.id.courseContainer);
                    if (items.length() == 0) {
                        // Index 0 is removed from both the tab layout and the adapter, so this
                        // branch assumes this fragment is the page at position 0.
                        activity.tabLayout.removeTabAt(0);
                        activity.adapter.removeFragment(0);
                        // The pages after it moved down one, and the pager keeps its index: step back with them.
                        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1, false);
                    } else {
                        for (int i = 0; i < items.length(); i++) {
                            final JSONObject course = items.getJSONObject(i);
                            // attachToRoot is false, so the row comes back unattached and is added
                            // at the end of the container only after all its fields are filled.
                            View courseView = inflater.inflate(R.layout.single_recommendation_course_item, courseContainer, false);
                            ImageLoader.load(getContext(), course.getString("PicUrl"), (ImageView) courseView.findViewById(R.id.recoThumbnail));
                            ((TextView) courseView.findViewById(R.id.recoTitle)).setText(course.getString("Title"));
                            ((TextView) courseView.findViewById(R.id.progress)).setText(course.getInt("CourseFinishedQty") + "/" + course.getInt("CourseQty") + "堂");
                            // The guard avoids dividing by zero. Otherwise the bar width is 160dp
                            // times finished/total, truncated to int: 3 of 12 gives 160 * 0.25 =
                            // 40dp in pixels. With a total of 0 the bar keeps its layout width.
                            if (course.getInt("CourseQty") != 0)
                                courseView.findViewById(R.id.progressBar).getLayoutParams().width = (int)(AppUtil.dpToPx(getActivity(), 160.0f) * (course.getInt("CourseFinishedQty") / (course.getInt("CourseQty") * 1.0)));
                            courseView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Bundle extras = new Bundle();
                                        // The captured course object is read only at click time,
                                        // and a parse failure there is only logged.
                                        extras.putInt("RecommendationNO", course.getInt("RecommendationNO"));
                                        activity.navigateToWithBundle(RecommendationDetailListActivity.class, extras);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            courseContainer.addView(courseView);
                        }
                    }
                } catch (JSONException e) {
                    // An error partway through the loop stops adding rows, but the rows already
                    // added stay on screen.
                    activity.showAlert("連線異常，請稍後再試。");
                }
            }
        });
        return rootView;
    }
}
