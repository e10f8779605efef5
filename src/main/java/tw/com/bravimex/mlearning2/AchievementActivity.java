/*
 * Fetches the user's finish summary and shows one progress row per returned item plus an overall
 * rate. The token is posted to the summary endpoint with the loading indicator up. The callback
 * hides the indicator, then builds each row with an icon, a learned/total count, a percent and a
 * progress bar. Each row's TotalQty is added to totalQty, which then becomes the denominator of
 * the overall rate.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;
import tw.com.bravimex.mlearning2.misc.BaseActivity2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementActivity extends BaseActivity2 {

    LinearLayout listContainer;
    /**
     * Starts at 0 and is only ever added to, inside the response loop. It is read after the loop
     * as the divisor for the top-level Qty.
     */
    int totalQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);

        listContainer = findViewById(R.id.listContainer);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());

        // The indicator stays up until the callback's first step dismisses it.
        showLoading();
        postRequest(apiBaseUrl + getString(R.string.ws_finish_summary), params, new BaseActivity2.ResponseCallback() {
            @Override
            public void onResult(String url, Object data, Response response) {
                loadItems(url, (JSONObject) data, response);
            }

            public void loadItems(String url, JSONObject json, Response response) {
                // Dismissing before any parsing means the indicator is hidden even when the JSON
                // below throws.
                dismissLoading();
                try {
                    // The content area is made visible only once a reply has arrived.
                    findViewById(R.id.container).setVisibility(LinearLayout.VISIBLE);

                    // A missing or malformed field throws JSONException. Rows already added stay
                    // on screen, and the overall rate is then left unset.
                    JSONArray items = json.getJSONArray("Items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);

                        // Inflated without attaching, so the parent's layout params apply. The row
                        // is added explicitly once it is filled.
                        View conv = LayoutInflater.from(AchievementActivity.this).inflate(R.layout.lyt_item_class_summary, listContainer, false);

                        ImageView img = conv.findViewById(R.id.imgIcon);
                        ImageLoader.load(AchievementActivity.this, item.getString("IconLargeUrl"), img);

                        totalQty += item.getInt("TotalQty");

                        ((TextView) conv.findViewById(R.id.txtItem)).setText(item.getString("Name"));
                        ((TextView) conv.findViewById(R.id.txtQty)).setText("(" + item.getInt("LearnedQty") + "/" + item.getInt("TotalQty") + ")");

                        // The casts force floating division, since int division would give 0 for
                        // any partial progress. For example, LearnedQty 3 and TotalQty 8 give
                        // 0.375, shown as "37.50%" with progress 37.
                        // A row without courses shows 0.
                        double ratio = item.getInt("TotalQty") == 0 ? 0 : (double) item.getInt("LearnedQty") * 1.0 / (double) item.getInt("TotalQty");
                        ((TextView) conv.findViewById(R.id.txtPercent)).setText(String.format("%.2f", ratio * 100) + "%");

                        ((ProgressBar) conv.findViewById(R.id.progressBar)).setProgress((int) (ratio * 100));

                        listContainer.addView(conv);
                    }

                    // Overall rate is Qty over the summed totals. For example, Qty 5 with totals 8
                    // and 12 gives 5/20, shown as "25.00%" with progress 25; no courses at all give 0.
                    double ratio = totalQty == 0 ? 0 : (double) json.getInt("Qty") * 1.0 / (double) totalQty;
                    ((TextView) findViewById(R.id.txtAllPercent)).setText(String.format("%.2f", ratio * 100) + "%");
                    ((ProgressBar) findViewById(R.id.progressBarAll)).setProgress((int)(ratio * 100));
                } catch (JSONException e) {
                    // Parse failures are only printed, and the screen keeps whatever was built
                    // before the failure.
                    e.printStackTrace();
                }
            }
        });
    }
}
