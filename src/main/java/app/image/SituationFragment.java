/*
 * Builds a collapsible list of recommendation classes from one server request. onCreateView
 * inflates the layout, posts the user's token to the recommendation-items endpoint behind a
 * loading indicator, and returns at once. When the result arrives, each class becomes a header
 * row, and tapping the header expands or collapses the course rows that addRecommendationItems
 * built for it. After all rows are added, the scroll view moves to the class row chosen by the
 * subIndex argument.
 */
package app.image;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtil;
import tw.com.bravimex.mlearning2.LearningActivity;
import tw.com.bravimex.mlearning2.R;
import tw.com.bravimex.mlearning2.RecommendationDetailListActivity;
import image.ImageLoader;
import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class SituationFragment extends Fragment {
    /**
     * Holds the class rows. It is assigned only inside the request callback, so it stays null
     * until a result has been handled.
     */
    LinearLayout container;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_situation, group, false);
        final LearningActivity activity = (LearningActivity) getActivity();

        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", activity.userPrefs.getToken());

        try {
            activity.showLoading();
            // The result arrives later through the callback, so root is returned before any rows
            // exist. The catch below covers only errors raised while sending, not errors raised
            // while handling the result.
            activity.postRequest(activity.apiBaseUrl + getString(R.string.GetRecommendationItems), params, new BaseActivity2.ResponseCallback() {
                @Override
                public void onResult(String url, Object result, Response response) {
                    handleResult(url, (JSONObject) result, response);
                }

                public void handleResult(String url, JSONObject body, Response response) {
                    try {
                        // The loading indicator is dismissed first, so it also closes when the
                        // body lacks Items and the catch shows the alert instead.
                        activity.dismissLoading();
                        JSONArray items = body.getJSONArray("Items");

                        container = (LinearLayout) root.findViewById(R.id.container);
                        // One header row per class. A JSON error in any class ends the loop, skips
                        // the later classes and the scroll, and shows the alert.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            View view = inflater.inflate(R.layout.list_item_situation, container, false);
                            final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                            final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
                            view.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each header toggles only its own content and arrow, which
                                    // are captured per iteration. The starting visibility of the
                                    // content comes from the layout.
                                    if (content.getVisibility() == View.GONE) {
                                        content.setVisibility(View.VISIBLE);
                                        arrow.setImageResource(R.mipmap.arrow_up_white);
                                    } else {
                                        content.setVisibility(View.GONE);
                                        arrow.setImageResource(R.mipmap.arrow_down_white);
                                    }
                                }
                            });
                            ((TextView) view.findViewById(R.id.tv_class_title)).setText(item.getString("RecommendationClassTitle"));
                            JSONArray recommendationItems = item.getJSONArray("RecommendationItems");
                            addRecommendationItems(content, recommendationItems, activity, inflater);
                            container.addView(view);
                        }

                        //container移動到指定位置
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This runs later on the UI thread, after the new rows have
                                    // normally been laid out, so getTop returns real offsets.
                                    // subIndex defaults to 0, the first class.
                                    int subIndex = 0;
                                    if (getArguments() != null) {
                                        subIndex =getArguments().getInt("subIndex",0);
                                    }

                                    ScrollView sv=(ScrollView)root.findViewById(R.id.scrollView);
                                    // Scrolls so the chosen class row sits at the top. An
                                    // out-of-range subIndex gives a null child, and the resulting
                                    // exception is only logged.
                                    sv.scrollTo(0,container.getChildAt(subIndex).getTop());
                                } catch (Exception e) {
                                    Log.e("SituationFragment","run exception e="+e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        activity.showAlert("連線異常，請稍後再試。");
                    }
                }
            });
        } catch (Exception e) {
            Log.e("SituationFragment","on create exception e="+e);
        }
        return root;
    }

    /**
     * Adds one clickable course row per entry to content. A JSON error skips only that entry and
     * the remaining entries still get rows. Tapping a row opens the recommendation detail list
     * with that entry's RecommendationNO.
     */
    void addRecommendationItems(LinearLayout content, JSONArray items, final LearningActivity activity, LayoutInflater inflater) {
        for (int i = 0; i < items.length(); i++) {
            try {
                final JSONObject item = items.getJSONObject(i);
                View view = inflater.inflate(R.layout.list_item_situation_sub, content, false);
                ImageLoader.loadImage(this, item.getString("PicUrl"), (ImageView) view.findViewById(R.id.img));
                ((TextView) view.findViewById(R.id.tv_sub_title)).setText(item.getString("Title"));
                ((TextView) view.findViewById(R.id.tv_progress)).setText(item.getInt("CourseFinishedQty") + "/" + item.getInt("CourseQty") + "堂");
                // The bar width is 160dp scaled by finished over total courses: 3 of 12 gives
                // 0.25, so 40dp in pixels. With CourseQty 0 the bar keeps its layout width and no
                // division is done.
                if (item.getInt("CourseQty") != 0) {
                    View progressView = view.findViewById(R.id.progress);
                    ViewGroup.LayoutParams params = progressView.getLayoutParams();
                    // Multiplying by 1.0 forces floating-point division; integer division would
                    // give 0 for any partial progress.
                    params.width = (int) (AppUtil.dpToPx(getActivity(), 160f) * (item.getInt("CourseFinishedQty")/(item.getInt("CourseQty") * 1.0)));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("RecommendationNO", item.getInt("RecommendationNO"));
                            activity.navigateToWithBundle(RecommendationDetailListActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                content.addView(view);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
