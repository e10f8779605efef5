/*
 * Shows badges and certifications in panels that two buttons switch between. Every onResume clears
 * the badge and certification containers, shows loading, and posts the token to two endpoints. The
 * two callbacks share pendingRequests, so loading is hidden after both have run, in either order.
 * Badges form a three-level tree: each class holds subclasses, and each subclass holds a grid of
 * badges, four per row. Certifications list each class's enabled subclasses, and a class appears
 * only if it has at least one.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;
import tw.com.bravimex.mlearning2.misc.BaseActivity2;
import app.util.AppUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeAndCertificationActivity extends BaseActivity2 {

    /**
     * Counts replies still outstanding. It is reset to 2 in onResume, and each callback decrements
     * it before parsing.
     */
    int pendingRequests = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_certification);

        // The badge button hides both certification containers and shows the badge views. The
        // certification button below does the exact inverse.
        findViewById(R.id.btnBadges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.listContainer2).setVisibility(LinearLayout.GONE);
                findViewById(R.id.listContainer1).setVisibility(LinearLayout.GONE);

                findViewById(R.id.badgeContainer).setVisibility(LinearLayout.VISIBLE);
                findViewById(R.id.btnEmptyList).setVisibility(LinearLayout.VISIBLE);
            }
        });
        findViewById(R.id.btnCertifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.listContainer2).setVisibility(LinearLayout.VISIBLE);
                findViewById(R.id.listContainer1).setVisibility(LinearLayout.VISIBLE);

                findViewById(R.id.badgeContainer).setVisibility(LinearLayout.GONE);
                findViewById(R.id.btnEmptyList).setVisibility(LinearLayout.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must be reset before posting. Otherwise the count left at 0 by the previous resume would
        // let the first reply hide the indicator while the other request is still pending.
        pendingRequests = 2;
        ((LinearLayout) findViewById(R.id.badgeContainer)).removeAllViews();
        ((LinearLayout) findViewById(R.id.listContainer2)).removeAllViews();

        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());

        // The endpoint is the resource string with GetBadge.ashx appended.
        postRequest(getString(R.string.ws_badge_certification) + "GetBadge.ashx", params, new BaseActivity2.ResponseCallback() {
            @Override
            public void onResult(String url, Object data, Response response) {
                loadBadges(url, (JSONObject) data, response);
            }

            public void loadBadges(String url, JSONObject json, Response response) {
                // Decrementing first counts the reply even if parsing then fails. For example, the
                // first reply takes 2 to 1 and keeps loading shown, and the second takes 1 to 0
                // and dismisses it.
                if (--pendingRequests < 1) dismissLoading();

                LinearLayout parent = findViewById(R.id.badgeContainer);

                try {
                    // Column width for a four-column grid: the screen width minus the pixel value
                    // dpToPx gives for 80, split four ways. If that value is 240 on a 1080-pixel
                    // screen, each column is (1080-240)/4 = 210.
                    int width = (int) ((screenWidth - AppUtil.dpToPx(BadgeAndCertificationActivity.this, 80.0F)) / 4.0);

                    JSONArray items = json.getJSONArray("Items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);

                        // Top-level card per class, showing its name and large icon. Its
                        // subContainer receives the subclass cards.
                        RelativeLayout conv1 = (RelativeLayout) LayoutInflater.from(BadgeAndCertificationActivity.this).inflate(R.layout.lyt_item_badge_sub1, parent, false);
                        LinearLayout container1 = conv1.findViewById(R.id.subContainer);
                        TextView titleL1 = conv1.findViewById(R.id.title);
                        ImageView conv1Img = conv1.findViewById(R.id.img);

                        titleL1.setText(item.getString("ClassName"));
                        ImageLoader.load(BadgeAndCertificationActivity.this, item.getString("IconLargeUrl"), conv1Img);

                        JSONArray items1 = item.getJSONArray("SubClassItem");
                        for (int j = 0; j < items1.length(); j++) {
                            JSONObject item1 = items1.getJSONObject(j);

                            // Each subclass card holds a GridLayout for its badges.
                            RelativeLayout conv2 = (RelativeLayout) LayoutInflater.from(BadgeAndCertificationActivity.this).inflate(R.layout.lyt_item_badge_sub2, container1, false);
                            GridLayout container2 = conv2.findViewById(R.id.gridContainer);
                            TextView titleL2 = conv2.findViewById(R.id.titleSub);

                            titleL2.setText(item1.getString("SubClassName"));

                            JSONArray items2 = item1.getJSONArray("ThirdClassItem");
                            for (int k = 0; k < items2.length(); k++) {
                                JSONObject item2 = items2.getJSONObject(k);

                                // One cell per badge.
                                RelativeLayout conv2_item = (RelativeLayout) LayoutInflater.from(BadgeAndCertificationActivity.this).inflate(R.layout.lyt_item_badge, container2, false);

                                String BadgePicUrl = item2.getString("BadgePicUrl");

                                ImageView itemImg = conv2_item.findViewById(R.id.img);
                                // A non-empty URL loads with the placeholder shown meanwhile. An
                                // empty one shows the placeholder image itself, without animation.
                                if (BadgePicUrl.length() > 0) {
                                    ImageLoader.loadWithPlaceholder(BadgeAndCertificationActivity.this, item2.getString("BadgePicUrl"), itemImg, R.mipmap.badge_place_holder);
                                } else {
                                    Glide.with(BadgeAndCertificationActivity.this).load(R.mipmap.badge_place_holder).placeholder(R.mipmap.badge_place_holder).dontAnimate().into(itemImg);
                                }

                                TextView itemTitle = conv2_item.findViewById(R.id.titleThird);
                                itemTitle.setText(item2.getString("ThirdClassName"));

                                // Both the title and the cell are pinned to the column width so
                                // every grid column lines up.
                                itemTitle.getLayoutParams().width = width;

                                // Badges with an empty picture URL get a grey title, rgb
                                // 193,193,193.
                                if (item2.getString("BadgePicUrl").equals("")) {
                                    itemTitle.setTextColor(Color.rgb(193, 193, 193));
                                }

                                conv2_item.getLayoutParams().width = width;
                                container2.addView(conv2_item);

                                // fill the last row of the grid with empty cells
                                if (k + 1 == items2.length() && (k + 1) % 4 != 0) {
                                    for (int x = 0; x < 4 - (k + 1) % 4; x++) {
                                        RelativeLayout blankCell = (RelativeLayout) LayoutInflater.from(BadgeAndCertificationActivity.this).inflate(R.layout.lyt_item_badge, container2, false);

                                        blankCell.getLayoutParams().width = width;
                                        container2.addView(blankCell);
                                    }
                                }
                            }

                            container1.addView(conv2);
                        }

                        // A class card is added only after its whole subtree is built. If parsing
                        // throws midway, the class being processed is dropped while earlier ones
                        // remain.
                        parent.addView(conv1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Second request, sending the same params map to GetCertification.ashx.
        postRequest(getString(R.string.ws_badge_certification) + "GetCertification.ashx", params, new BaseActivity2.ResponseCallback() {
            @Override
            public void onResult(String url, Object data, Response response) {
                loadCertifications(url, (JSONObject) data, response);
            }

            public void loadCertifications(String url, JSONObject json, Response response) {
                // Same shared decrement as the badge callback, so whichever reply arrives last
                // hides loading.
                if (--pendingRequests < 1) dismissLoading();

                LinearLayout parent = findViewById(R.id.listContainer2);

                try {
                    JSONArray items = json.getJSONArray("Items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);

                        RelativeLayout conv1 = (RelativeLayout) LayoutInflater.from(BadgeAndCertificationActivity.this).inflate(R.layout.lyt_item_badge_sub1, parent, false);
                        LinearLayout container1 = conv1.findViewById(R.id.subContainer);
                        TextView titleL1 = conv1.findViewById(R.id.title);
                        ImageView conv1Img = conv1.findViewById(R.id.img);

                        titleL1.setText(item.getString("ClassName"));
                        // Here the class icon comes from BadgePicUrl with the badge placeholder,
                        // not from IconLargeUrl.
                        ImageLoader.loadWithPlaceholder(BadgeAndCertificationActivity.this, item.getString("BadgePicUrl"), conv1Img, R.mipmap.badge_place_holder);

                        // Becomes true once any enabled subclass is added. It decides whether this
                        // class card is shown.
                        boolean hasChild = false;

                        JSONArray items1 = item.getJSONArray("SubClassItem");
                        for (int j = 0; j < items1.length(); j++) {
                            JSONObject item1 = items1.getJSONObject(j);

                            // Subclasses with IsEnabled false get no certification cell.
                            if (!item1.getBoolean("IsEnabled")) continue;

                            hasChild = true;

                            RelativeLayout conv2_item = (RelativeLayout) LayoutInflater.from(BadgeAndCertificationActivity.this).inflate(R.layout.lyt_item_certification, container1, false);

                            String certificationPicUrl = item1.getString("CertificationPicUrl");

                            ImageView itemImg = conv2_item.findViewById(R.id.imgCertification);

                            // An empty URL falls back to the certification placeholder image.
                            if (certificationPicUrl.length() > 0) {
                                ImageLoader.load(BadgeAndCertificationActivity.this, certificationPicUrl, itemImg);
                            } else {
                                Glide.with(BadgeAndCertificationActivity.this).load(R.mipmap.certification_place_holder).placeholder(R.mipmap.certification_place_holder).dontAnimate().into(itemImg);
                            }

                            container1.addView(conv2_item);
                        }

                        // A class with no enabled subclasses, or an empty SubClassItem array, is
                        // left out entirely.
                        if (hasChild) {
                            parent.addView(conv1);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error only the stack trace is printed, and classes added before
                    // the failure stay visible.
                    e.printStackTrace();
                }
            }
        });
    }
}
