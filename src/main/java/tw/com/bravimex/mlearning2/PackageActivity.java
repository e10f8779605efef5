/*
 * Loads the learning-package list with Type 3 on create and builds one row per returned item. Each
 * row shows title, finished and total course counts, a progress bar and a status icon. Whether a
 * row is open depends on its position: the first row on isFirstYear, the second on
 * isFirstRecommendation, and row i from the third onward on a bonus role of at least i + 1. The
 * same rule is evaluated twice, once for the icon while binding and again on tap. On tap, an open
 * row opens RecommendationDetailListActivity with its RecommendationNO, and a closed row shows the
 * message at its index.
 */
package tw.com.bravimex.mlearning2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

import app.util.AppUtil;

public class PackageActivity extends BaseActivity2 {

    /**
     * Indexed by row position in the tap handler; rows beyond the last entry show no alert.
     */
    final String[] statusMessages = { "", "完成第一次推薦來開啟學習包", "業績衝刺6%來開啟學習包", "業績衝刺9%來開啟學習包", "業績衝刺12%來開啟學習包", "業績衝刺15%來開啟學習包", "業績衝刺18%來開啟學習包", "成為EBB來開啟學習包" };
    LinearLayout itemContainer;

    void bindItems(JSONObject jso) {
        try {
            final JSONArray itemObjects = jso.getJSONArray("Items");
            for (int i = 0; i < itemObjects.length(); i++) {
                // 綁定物件
                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_learning_packages_list, itemContainer, false);

                TextView name = (TextView)view.findViewById(R.id.package_name);
                TextView course = (TextView)view.findViewById(R.id.course);
                JSONObject item = itemObjects.getJSONObject(i);
                name.setText(item.getString("Title"));
                course.setText(item.getString("CourseFinishedQty") + "/" + item.getString("CourseQty") + "堂");

                // 綁定進度橫條
                View barInner = view.findViewById(R.id.bar_inner);
                double percentage = AppUtil.getRatio(Integer.parseInt(item.getString("CourseFinishedQty")), Integer.parseInt(item.getString("CourseQty")));
                // Bar width scales a fixed 180 by the ratio, so 0.5 gives 90 pixels; it is set
                // before the row is added, so the first layout already uses it.
                int width = (int)(percentage * 180.0);
                barInner.getLayoutParams().width = width;

                // 綁定狀態圖片
                final ImageView status = (ImageView)view.findViewById(R.id.status);
                // Finished items get the done icon regardless of the unlock rule, but tapping
                // still applies the rule.
                if (item.getBoolean("IsFinished")) {
                    status.setImageResource(R.drawable.ic_done);
                } else {
                    boolean allow =false;
                    if (i == 0) {
                        allow = userPrefs.isFirstYear();
                    } else if (i == 1) {
                        allow = userPrefs.isFirstRecommendation();
                    } else {
                        // For i = 3 the user's bonus role must be 4 or more.
                        allow = userPrefs.getRoleByBonusNow() >= i + 1;
                    }

                    if (allow) {
                        status.setImageResource(R.drawable.ic_done_gray);
                    } else {
                        // Hide bar & %
                        view.findViewById(R.id.bar_background).setVisibility(View.GONE);
                        view.findViewById(R.id.percentage).setVisibility(View.GONE);
                        course.setText("共" + item.getString("CourseQty") + "堂");
                        status.setImageResource(R.drawable.ic_lock);
                        view.findViewById(R.id.line_down).setBackgroundColor(Color.argb(255, 224, 223, 225));
                    }
                }

                // Copies the loop index into a final local so the listener can still read it after
                // the loop has moved on.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must stay in step with the rule used for the status icon above, or the
                        // icon and the tap result disagree.
                        boolean isEnable = false;
                        try {
                            if (index == 0) {
                                isEnable = userPrefs.isFirstYear();
                            } else if (index == 1) {
                                isEnable = userPrefs.isFirstRecommendation();
                            } else {
                                isEnable = userPrefs.getRoleByBonusNow() >= index + 1;
                            }

                            if (isEnable) {
                                // Re-reads the item from the captured array by index at tap time.
                                JSONObject item = itemObjects.getJSONObject(index);
                                Bundle bundle = new Bundle();
                                bundle.putInt("RecommendationNO", item.getInt("RecommendationNO"));
                                navigateToWithBundle(RecommendationDetailListActivity.class, bundle);
                            } else {
                                if (index < statusMessages.length) {
                                    showAlert(statusMessages[index]);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                itemContainer.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_packages_list);

        // Cover image comes from the configured URL prefix and is loaded without Glide's fade
        // animation.
        Glide.with(this).load(getString(R.string.mlearning_url_prefix) + "/images/mlearning_lite.jpg").dontAnimate().into((ImageView) findViewById(R.id.cover_image));

        // 先元件
        itemContainer = (LinearLayout)findViewById(R.id.item_container);

        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("Type", 3);

        showLoading();
        postRequest(apiBaseUrl + getString(R.string.api_lp_get_learning_package_list), params, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String apiName, JSONObject jso, Response response) {
                // Binding runs before dismissLoading, so the spinner stays up while the rows are
                // built.
                bindItems(jso);
                dismissLoading();
            }
        });
    }
}
