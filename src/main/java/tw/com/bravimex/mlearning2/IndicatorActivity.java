/*
 * Shows recommendation cards in a two-column grid, fetched once on creation with the token and
 * Type 4. handleIndicatorItems pairs the items into horizontal rows and sizes each card to half
 * the usable width. A tap on a card opens RecommendationDetailListActivity with the card's
 * RecommendationNO. A separate button opens a points web page through ACTION_VIEW.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

import app.util.AppUtil;

public class IndicatorActivity extends BaseActivity2 {
    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);

        findViewById(R.id.buttonChecPoints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // Opened with ACTION_VIEW, so the page leaves the app for whatever activity
                // handles the URL.
                intent.setData(Uri.parse("https://www.shop.example/MobileWeb/MobileMyPoints.aspx"));
                startActivity(intent);
            }
        });

        container = (LinearLayout)findViewById(R.id.containerContent);

        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("Type", 4);

        showLoading();
        postRequest(apiBaseUrl + getString(R.string.indicator_path),
                params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {
                handleIndicatorItems(url, (JSONObject)result, response);
            }

            public void handleIndicatorItems(String url, JSONObject json, Response response) {
                try {
                    dismissLoading();
                    JSONArray items = json.getJSONArray("Items");

                    LinearLayout lrRow = new LinearLayout(IndicatorActivity.this);
                    // Even indices start a new row; odd ones add a 16dp spacer before the second
                    // card. Example with 5 items: rows hold items 0-1, 2-3 and 4, with spacers
                    // before items 1 and 3.
                    for (int i = 0; i < items.length(); i++) {
                        // Create row
                        if (i % 2 == 0) {
                            lrRow = new LinearLayout(IndicatorActivity.this);
                        } else {
                            // Add gap in row
                            RelativeLayout relativeLayout = new RelativeLayout(IndicatorActivity.this);
                            relativeLayout.setMinimumWidth(AppUtil.dpToPx(IndicatorActivity.this, 16.0F));
                            lrRow.addView(relativeLayout);
                        }

                        final JSONObject item = items.getJSONObject(i);
                        // Inflated against container without attaching, so the card gets
                        // LinearLayout.LayoutParams, which the cast below relies on.
                        View card = LayoutInflater.from(IndicatorActivity.this)
                                .inflate(R.layout.item_recommendation, container, false);
                        ImageLoader.load(IndicatorActivity.this,
                                item.getString("PicUrl"),
                                (ImageView)card.findViewById(R.id.recommendationImage));

                        ((TextView)card.findViewById(R.id.attrTitle))
                                .setText(item.getString("Title"));
                        ((TextView)card.findViewById(R.id.attrDescription))
                                .setText(item.getString("Description"));

                        card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("RecommendationNO", item.getInt("RecommendationNO"));
                                    navigateToWithBundle(RecommendationDetailListActivity.class, bundle);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        lrRow.addView(card);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)card.getLayoutParams();
                        // Two cards share the width left after 48dp. For example, with screenWidth
                        // 1080 and dpToPx returning 144 for 48dp, each card is (1080 - 144) / 2 =
                        // 468 pixels wide.
                        params.width = (screenWidth - AppUtil.dpToPx(IndicatorActivity.this, 48.0F)) / 2;
                        card.setLayoutParams(params);


                        // A row is added once its second card is in, with a 50-pixel bottom
                        // margin. The row has layout params only after addView, hence this order.
                        if (i % 2 == 1) {
                            container.addView(lrRow);
                            ViewGroup.MarginLayoutParams lcParams = (LinearLayout.LayoutParams) lrRow.getLayoutParams();
                            lcParams.setMargins(0, 0, 0, 50);
                            lrRow.setLayoutParams(lcParams);
                        } else if (items.length() - i == 1) {
                            // The last item of an odd-length list sits alone in its row, which is
                            // added without the bottom margin. For example, with 5 items, i = 4
                            // gives 5 - 4 = 1.
                            container.addView(lrRow);
                        }
                    }
                } catch (JSONException ex) {
                    // A missing key stops the loop; rows already added stay and the alert is
                    // shown. A half-filled row at that point is never added.
                    Log.e("", ex.getMessage());
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }
}
