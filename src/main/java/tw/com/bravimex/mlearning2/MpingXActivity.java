/*
 * Builds a learning home screen from several POST requests, each carrying the stored user token.
 * The screen holds a card pager of courses, a column of banner images, progress rows that unlock
 * by user level, a short recommendation list, and a market button whose visibility depends on an
 * eligibility check. onCreate starts every request, and each callback inflates rows into
 * containers found by id. Taps pass a key from the row's JSON item to another activity through a
 * Bundle. The loading indicator shown in onCreate is dismissed only in the recommendations
 * callback, which is chained behind the progress response.
 */
package tw.com.bravimex.mlearning2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.util.AppUtil;
import app.util.CardPagerAdapter;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class MpingXActivity extends BaseActivity2 {

    /**
     * Holds the progress rows; assigned in onCreate before the progress request is posted, so
     * showCourseProgress always finds it set.
     */
    LinearLayout courseContainer;
    /**
     * Receives the single card-pager view built from the course master list.
     */
    RelativeLayout bannerContainer;

    /**
     * Alert text for a locked progress row, indexed by row position, so entry i belongs to row i;
     * entry 0 is empty, and there are eight entries, indices 0 to 7.
     */
    final String[] hintMessages = {
            "",
            "完成第一次推薦來開啟學習包",
            "業績衝刺6%來開啟學習包",
            "業績衝刺9%來開啟學習包",
            "業績衝刺12%來開啟學習包",
            "業績衝刺15%來開啟學習包",
            "業績衝刺18%來開啟學習包",
            "成為EBB來開啟學習包"
    };

    /**
     * Clears the banner column so a repeat call starts empty, then posts the token and adds one
     * tappable image per returned item, in response order.
     */
    void loadBanners(){

        LinearLayout container = findViewById(R.id.container_banners);
        container.removeAllViews();

        Map<String, Object> data = new HashMap<>();
        data.put("Token", userPrefs.getToken());

        postRequest(apiBaseUrl + getString(R.string.api_banner_list), data, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {

                JSONObject json = (JSONObject) result;

                try {
                    JSONArray items = json.getJSONArray("Items");
                    for(int i=0; i < items.length(); i++){
                        final JSONObject item = items.getJSONObject(i);
                        ImageView imgBanner = new ImageView(MpingXActivity.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        // Margins here are in pixels: 15 px of space above each banner and none at
                        // the sides.
                        lp.setMargins(0, 15, 0, 0);
                        imgBanner.setLayoutParams(lp);
                        container.addView(imgBanner);

                        // Glide fills the view after it is already in the layout; dontAnimate
                        // makes the picture appear without the default fade.
                        Glide.with(MpingXActivity.this)
                                .load(item.getString("PicUrl"))
                                .dontAnimate()
                                .into(imgBanner);

                        // The item is captured as final so each listener reads its own banner; a
                        // tap sends BannerNO under the key SystemBannerNO plus the banner Name,
                        // and a missing field only prints a stack trace and stays here.
                        imgBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                try {
                                    bundle.putInt("SystemBannerNO", item.getInt("BannerNO"));
                                    bundle.putString("Name", item.getString("Name"));
                                    navigateToWithBundle(SystemListActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse error ends the loop, so banners added before the bad item remain and
                    // later ones are skipped.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Inflates one row per item into courseContainer with title, finished/total count and a bar. A
     * finished item gets the complete icon; otherwise the position rule below decides the lock. A
     * locked row hides its bar parts, shows only the total and greys its tip background. The whole
     * loop sits in one try, so a bad item stops every row after it.
     */
    void showCourseProgress(JSONObject json){

        try {
            JSONArray items = json.getJSONArray("Items");
            for(int i=0; i < items.length(); i++){
                final int position = i;
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View progressRow = inflater.inflate(R.layout.view_certi_progress_row, courseContainer, false);

                TextView tvTitle = progressRow.findViewById(R.id.tv_title);
                TextView tvProgress = progressRow.findViewById(R.id.tv_progress);

                final JSONObject item = items.getJSONObject(i);
                tvTitle.setText(item.getString("Title"));
                // Both counts are read as strings; the bar width below passes them to
                // Integer.parseInt, so they must arrive as plain integer text.
                tvProgress.setText(item.getString("CourseFinishedQty") + "/" + item.getString("CourseQty") + "堂");

                View viewProgress = progressRow.findViewById(R.id.view_progress);

                // The bar is 180 scaled by AppUtil.getRatio of finished and total; for example,
                // with 3 of 6 finished and a ratio of 0.5 the width is 90.
                viewProgress.getLayoutParams().width = (int) (180.0 * AppUtil.getRatio(Integer.parseInt(item.getString("CourseFinishedQty")), Integer.parseInt(item.getString("CourseQty"))));

                ImageView img = progressRow.findViewById(R.id.img_lock);
                int certiLocked;
                // Finished items skip the lock check, so certiLocked is only assigned and read
                // inside the else branch.
                if(item.getBoolean("IsFinished")){
                    img.setImageResource(R.mipmap.icon_complet);
                }else{
                    // Row 0 is unlocked by the level-one flag and row 1 by the level-two flag. Row
                    // i from 2 up needs getRoleByBonusNow() >= i + 1, so row 2 needs level 3. Any nonzero
                    // certiLocked means locked; 1, 2 and 3 only show which rule applied.
                    if(i == 0){
                        certiLocked = userPrefs.isFirstYear() ? 0 : 1;
                    }else if(i == 1){
                        certiLocked = userPrefs.isFirstRecommendation() ? 0 : 2;
                    }else{
                        certiLocked = userPrefs.getRoleByBonusNow() >= i + 1 ? 0 : 3;
                    }

                    if(certiLocked == 0){
                        img.setImageResource(R.mipmap.icon_lock_unhidden);
                    }else{
                        // Locked rows hide the brake and indicator views and replace the count
                        // with the total alone, so no partial progress is shown.
                        progressRow.findViewById(R.id.view_brake).setVisibility(View.GONE);
                        progressRow.findViewById(R.id.view_indicator).setVisibility(View.GONE);
                        tvProgress.setText("共" + item.getString("CourseQty") + "堂");
                        img.setImageResource(R.mipmap.icon_lock_hidden);
                        View tip = progressRow.findViewById(R.id.layout_tip);
                        tip.setBackgroundColor(Color.argb(255, 224, 223, 225));
                    }
                }

                // The tap re-evaluates the position rule from userPrefs at click time instead of
                // reading certiLocked, so it also applies to finished rows: a finished row whose
                // rule fails shows the hint rather than opening. Unlocked rows open
                // RecommendationDetailListActivity with that item's RecommendationNO.
                progressRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // Example: position 3 needs getRoleByBonusNow() of at least 4; with 3
                            // the else branch shows hintMessages[3].
                            if(position == 0 ? userPrefs.isFirstYear() : (position == 1 ? userPrefs.isFirstRecommendation() : userPrefs.getRoleByBonusNow() >= position + 1)){
                                JSONObject item = items.getJSONObject(position);
                                Bundle bundle = new Bundle();
                                bundle.putInt("RecommendationNO", item.getInt("RecommendationNO"));
                                navigateToWithBundle(RecommendationDetailListActivity.class, bundle);
                            }else{
                                // Positions 8 and above would index past the array; for such rows
                                // a locked tap does nothing.
                                if(position < hintMessages.length){
                                    showAlert(hintMessages[position]);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                courseContainer.addView(progressRow);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Assigned afresh on each loadRecommendations call, which empties it before requesting.
     */
    LinearLayout recommendContainer;

    /**
     * Builds a one-off Base64 token, posts it with the account and identity to an eligibility
     * check, and sets up the market button from the answer.
     */
    void loadPromoLink(){

        Date now = new Date();

        // Each random slice comes from a new UUID with its dashes stripped, so it is lowercase
        // hex; this slice keeps 3 characters.
        String token = UUID.randomUUID().toString().replaceAll("-", "");
        token = token.substring(0, 3);

        String token2 = UUID.randomUUID().toString().replaceAll("-", "");
        token2 = token2.substring(0, 2);

        String token3 = UUID.randomUUID().toString().replaceAll("-", "");
        token3 = token3.substring(0, 3);

        String token4 = UUID.randomUUID().toString().replaceAll("-", "");
        token4 = token4.substring(0, 1);

        String token5 = UUID.randomUUID().toString().replaceAll("-", "");
        token5 = token5.substring(0, 1);

        // Order is hex(3), four-digit year, hex(2), month, hex(3), hour, hex(1), minute, hex(1),
        // day, then a fixed suffix, so the part before the suffix is always 22 characters.
        token += new SimpleDateFormat("yyyy").format(now) +
                token2 + new SimpleDateFormat("MM").format(now) +
                token3 + new SimpleDateFormat("HH").format(now) +
                token4 + new SimpleDateFormat("mm").format(now) +
                token5 + new SimpleDateFormat("dd").format(now) + "YOUR_TOKEN_SALT";

        // getBytes uses the platform default charset; Base64.DEFAULT wraps long output and ends it
        // with a newline, so the sent value includes that line break.
        byte[] tokenByte = token.getBytes();
        token = Base64.encodeToString(tokenByte, Base64.DEFAULT);

        Map<String, Object> checkParams = new HashMap<>();
        checkParams.put("Token", token);
        checkParams.put("DistNo", userPrefs.getAccount());
        checkParams.put("Last4", userPrefs.getIdentity());

        postRequest(getString(R.string.api_pai_check), checkParams, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {

                JSONObject json = (JSONObject) result;
                try {
                    boolean canEnter = json.getBoolean("result");

                    // A true result hides the market button; only a false result goes on to fetch
                    // the Type 5 link list.
                    if(canEnter){
                        findViewById(R.id.btn_open_market).setVisibility(View.GONE);
                    }else {
                        Map<String, Object> linkParams = new HashMap<>();
                        linkParams.put("Token", userPrefs.getToken());
                        linkParams.put("Type", 5);

                        postRequest(apiBaseUrl + getString(R.string.api_others_banner_list), linkParams, new ResponseCallback() {
                            @Override
                            public void onResult(String linkUrl, Object linkResult, Response linkResponse) {

                                JSONObject links = (JSONObject) linkResult;
                                try {
                                    // The button is shown whenever the link list parses, but it
                                    // gets a click handler only when Items is non-empty, so with
                                    // an empty list it is visible and does nothing.
                                    findViewById(R.id.btn_open_market).setVisibility(View.VISIBLE);
                                    JSONArray linkItems = links.getJSONArray("Items");
                                    if(linkItems.length() > 0){

                                        findViewById(R.id.btn_open_market).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                try {
                                                    // The link is read from a top-level field of the
                                                    // link-list response, not from an entry in Items; if
                                                    // it is missing, the tap only prints a stack trace.
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.getString("Amwaygo")));
                                                    startActivity(intent);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Empties the recommendation container, requests the list with type 2, and adds rows showing
     * picture, title, finished/total count and a bar that is 160 wide at full completion. Its
     * callback also closes the loading indicator opened in onCreate.
     */
    void loadRecommendations() {
        recommendContainer = findViewById(R.id.layout_recommend);
        recommendContainer.removeAllViews();

        Map<String, Object> data = new HashMap<>();
        data.put("type", 2);
        data.put("Token", userPrefs.getToken());

        postRequest(apiBaseUrl + getString(R.string.api_others_banner_list), data, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {

                JSONObject json = (JSONObject) result;

                try {
                    // Dismissed before parsing so the indicator closes even when parsing fails or
                    // the list is empty.
                    dismissLoading();
                    JSONArray items = json.getJSONArray("Items");
                    // An empty list hides the concave background view and leaves the container
                    // empty.
                    if(items.length() == 0){
                        findViewById(R.id.view_recommend_container_concave).setVisibility(View.INVISIBLE);
                        return;
                    }

                    int totalCount = 3;
                    for(int i=0; i < items.length(); i++){

                        // The check runs before the item is read, so indexes 0 to 3 are added and
                        // the loop breaks at 4, giving at most four rows.
                        if(i > totalCount){
                            break;
                        }

                        final JSONObject item = items.getJSONObject(i);

                        View recommendRow = LayoutInflater.from(MpingXActivity.this)
                                .inflate(R.layout.view_recommend_row, recommendContainer, false);

                        ImageView img = recommendRow.findViewById(R.id.img);
                        Glide.with(MpingXActivity.this).load(item.getString("PicUrl")).dontAnimate().into(img);

                        TextView tvTitle = recommendRow.findViewById(R.id.tv_length);
                        tvTitle.setText(item.getString("Title"));

                        TextView tvProgress = recommendRow.findViewById(R.id.tv_recommend_progress);
                        tvProgress.setText(item.getInt("CourseFinishedQty") + "/" + item.getInt("CourseQty") + "堂");

                        // A zero CourseQty skips the width update, which avoids dividing by zero
                        // and keeps the layout's own width; for example, 2 of 5 gives 0.4 × 160 =
                        // 64.
                        if(item.getInt("CourseQty") != 0){
                            View viewProgress = recommendRow.findViewById(R.id.view_recommend_progress);
                            viewProgress.getLayoutParams().width = (int)((double)item.getInt("CourseFinishedQty") / (item.getInt("CourseQty") * 1.0) * 160);
                        }

                        // Opens RecommendationDetailListActivity with Type 2 and the item's
                        // RecommendationNO; these rows have no lock rule.
                        recommendRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                try {
                                    bundle.putInt("Type", 2);
                                    bundle.putInt("RecommendationNO", item.getInt("RecommendationNO"));
                                    navigateToWithBundle(RecommendationDetailListActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        recommendContainer.addView(recommendRow);
                    }

                } catch (JSONException e) {
                    // A parse error shows a generic connection alert, and rows already added stay.
                    showAlert("連線異常，請稍後再試。");
                }

            }
        });

    }

    /**
     * Starts the promo check and banners first; both find their own views by id, so they do not
     * depend on the fields set later. It then loads the lite image, posts the course master list
     * for the pager, and posts the Type 3 progress list, whose callback chains into
     * loadRecommendations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mpingx);

        loadPromoLink();
        loadBanners();

        // The image URL is the base_url_development_bi resource plus a fixed image path.
        Glide.with(this).load(getString(R.string.base_url_development_bi) + "/images/mlearning_lite.jpg").into((ImageView) findViewById(R.id.img_lite));

        findViewById(R.id.btn_lite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(NewClassActivity.class);
            }
        });

        courseContainer = findViewById(R.id.course_container);
        bannerContainer = findViewById(R.id.banner_container);

        // 取得輪播
        Map<String, Object> data = new HashMap<>();
        data.put("Token", userPrefs.getToken());

        // Shown here and dismissed only in the loadRecommendations callback, not when this course
        // list answers.
        showLoading();
        postRequest(apiBaseUrl + getString(R.string.api_course_master_list), data, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {

                JSONObject json = (JSONObject) result;

                try {
                    JSONArray sourceItems = json.getJSONArray("Items");
                    JSONArray items = new JSONArray();
                    // the last two entries are left out
                    for(int i=0; i < sourceItems.length() - 2; i++){
                        items.put(sourceItems.getJSONObject(i));
                    }

                    View customView = LayoutInflater.from(MpingXActivity.this)
                            .inflate(R.layout.view_course_list, bannerContainer, false);

                    TextView tvTitle = customView.findViewById(R.id.tv_list_title);
                    tvTitle.setVisibility(View.GONE);

                    ViewPager viewPager = customView.findViewById(R.id.viewPager);
                    CardPagerAdapter adapter = new CardPagerAdapter(MpingXActivity.this, viewPager, items, true);
                    viewPager.setAdapter(adapter);

                    // 設定ViewPager的預加載頁數
                    viewPager.setOffscreenPageLimit(5);

                    // The pager view is added only after its adapter is set and only when parsing
                    // succeeds; with fewer than two source items the loop above adds nothing, and
                    // the pager gets an empty array.
                    bannerContainer.addView(customView);

                } catch (JSONException e) {
                    showAlert("連線異常，請稍後再試。");
                }

            }
        });

        // 證照進度
        Map<String, Object> progressParams = new HashMap<>();
        progressParams.put("Token", userPrefs.getToken());
        progressParams.put("Type", 3);

        // Recommendations are requested only after this response, so progress rows exist before
        // the loading indicator closes.
        postRequest(apiBaseUrl + getString(R.string.api_others_banner_list), progressParams, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {

                JSONObject json = (JSONObject) result;

                showCourseProgress(json);
                loadRecommendations();
            }
        });

        // Finishing after navigating removes this screen from the back stack, so Back from the
        // login screen does not return here.
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(LoginActivity.class);
                finish();
            }
        });

    }
}
