/*
 * Lists the courses of either a recommendation or a course class, chosen by which of the
 * RecommendationNO and ThirdClassNO extras is non-zero. It lets the user play them all, play one,
 * or share the recommendation's link. onCreate reads the extras and wires the play and share
 * buttons. Each onResume posts the token plus the chosen number to the matching endpoint, and the
 * reply fills the title and one row per course. A row opens an external link for an LMS course and
 * VideoActivity with its CourseNO otherwise, and a learned course shows a viewed label in place of
 * its length.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import android.content.Intent;
import android.net.Uri;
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

public class RecommendationDetailListActivity extends BaseActivity2 {

    LinearLayout listContainer;
    /**
     * Non-zero when the screen shows a recommendation; it is also the id placed in the share link.
     */
    int recommendationNo;
    /**
     * Non-zero when the screen shows a course class; zero otherwise.
     */
    int thirdClassNo;
    /**
     * Used as the title for a course class, because that reply's own title field is never read.
     */
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_recommendation_detail_list);
        listContainer = findViewById(R.id.lin_list);
        // getExtras() is used without a null check, so the screen must be started with a bundle;
        // missing keys fall back to 0 or "".
        recommendationNo = getIntent().getExtras().getInt("RecommendationNO", 0);
        thirdClassNo = getIntent().getExtras().getInt("ThirdClassNO", 0);
        name = getIntent().getExtras().getString("Name", "");

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                // For a class, the video screen gets the class number and its name as the title.
                // For a recommendation, it gets only the recommendation number.
                if (thirdClassNo != 0) {
                    bundle.putInt("ThirdClassNO", thirdClassNo);
                    bundle.putString("Title", name);
                    navigateToWithBundle(RecommendationVideoActivity.class, bundle);
                }

                if (recommendationNo != 0) {
                    bundle.putInt("RecommendationNO", recommendationNo);
                    navigateToWithBundle(RecommendationVideoActivity.class, bundle);
                }


            }
        });

        // Only recommendations can be shared
        if (recommendationNo == 0) {
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, recommendationNo 12 yields the app website URL followed by
                // "?RecommendationNO=12".
                String shareUrl = getString(R.string.app_website_url) + "?RecommendationNO=" + recommendationNo;
                showLinkShareDialog(shareUrl);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the old rows at once, so they are not shown while the new request is pending.
        listContainer.removeAllViews();

        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put("Token", userPrefs.getToken());
        String apiUrl = "";

        // The recommendation endpoint comes from a string resource, and the class endpoint is
        // fixed. When both numbers are set, the class branch runs last, so its URL is used,
        // although both numbers are posted.
        if (recommendationNo != 0) {
            postData.put("RecommendationNO", recommendationNo);
            apiUrl = getString(R.string.api_get_recommendation_detail);
        }

        if (thirdClassNo != 0) {
            postData.put("ThirdClassNO", thirdClassNo);
            apiUrl = "CourseQuery.ashx";
        }

        showLoading();

        postRequest(apiBaseUrl + apiUrl, postData, new ResponseCallback() {
            @Override
            public void onResult(String url, Object responseData, Response response) {
                handleResponse(url, (JSONObject) responseData, response);
            }

            public void handleResponse(String url, JSONObject data, Response response) {
                try {
                    dismissLoading();
                    // An earlier resume's reply may have filled the list already: each reply rebuilds it.
                    listContainer.removeAllViews();

                    // Starts empty, so with neither number set the loop adds no rows.
                    JSONArray items = new JSONArray();

                    if (recommendationNo != 0) {
                        items = data.getJSONArray("Items");
                        TextView title = findViewById(R.id.tv_title);
                        title.setText(data.getString("Title"));
                    }

                    if (thirdClassNo != 0) {
                        // Class replies list their courses under "All". Recommendation replies use
                        // "Items" and also carry a "Title".
                        items = data.getJSONArray("All");
                        TextView title = findViewById(R.id.tv_title);
                        title.setText(name);
                    }

                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.getJSONObject(i);

                        // LMS courses open externally, so the play-all button is hidden
                        if (item.getBoolean("IsLMS")) {
                            // Nothing sets the button visible again, so once one LMS row appears
                            // the button stays hidden for this screen's life.
                            findViewById(R.id.btn_play).setVisibility(View.GONE);
                        }

                        View cell = LayoutInflater.from(RecommendationDetailListActivity.this).inflate(R.layout.inc_course_cell, listContainer, false);
                        ImageView pic = cell.findViewById(R.id.iv_pic);
                        ImageLoader.loadImage(RecommendationDetailListActivity.this, item.getString("PicUrl"), pic);

                        TextView length = cell.findViewById(R.id.tv_length);
                        length.setText(item.getString("Length"));

                        TextView title = cell.findViewById(R.id.tv_course_title);
                        title.setText(item.getString("Title"));

                        TextView lecturer = cell.findViewById(R.id.tv_lecturer);
                        lecturer.setText(item.getString("Lecturer"));

                        // A learned course swaps its length text for the viewed label.
                        if (item.getBoolean("IsLearned")) {
                            cell.findViewById(R.id.tv_length).setVisibility(View.GONE);
                            cell.findViewById(R.id.tv_viewed).setVisibility(View.VISIBLE);
                        }

                        cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // IsLMS is read again from the captured item when the row is
                                    // tapped.
                                    if(item.getBoolean("IsLMS"))
                                    {
                                        // ACTION_VIEW hands the LMSUrl to an installed app that
                                        // can view that URI.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getString("LMSUrl")));
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("CourseNO", item.getInt("CourseNO"));
                                        navigateToWithBundle(VideoActivity.class, bundle);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        listContainer.addView(cell);
                    }

                } catch (JSONException e) {
                    // A missing or mistyped field stops the build midway, keeping the rows already
                    // added, and then shows a try-again alert.
                    e.printStackTrace();
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });


    }


}
