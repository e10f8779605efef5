/*
 * Shows one sub-class in two tabs: a list of its third-level classes, and a grid of badges with a
 * certification picture. Each onResume resets pendingRequests to 2 and starts both loads. Each
 * callback decrements the counter, and the loader is dismissed when the second reply arrives, in
 * whichever order the replies come. Tapping a class opens ClassListActivity for it, while the tab
 * buttons only swap which section and indicator are visible.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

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

import tw.com.bravimex.mlearning2.misc.BaseActivity2;
import app.util.AppUtil;

public class ThirdClassActivity extends BaseActivity2
{
    /**
     * Replies still outstanding for the current onResume, shared by both load callbacks.
     */
    int pendingRequests = 2;

    /**
     * Read from the extras in onCreate and sent with both requests.
     */
    int subClassNO;

    void loadBadges()
    {
        final GridLayout badgesLayout = (GridLayout) findViewById(R.id.badges);
        // Cleared before each load, so resuming rebuilds the grid instead of appending to it.
        badgesLayout.removeAllViews();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", userPrefs.getToken());
        params.put("SubClassNO", subClassNO);

        showLoading();
        postRequest(apiBaseUrl + "GetBadgeCertification.ashx", params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object response, Response httpResponse) {
                onBadgesLoaded(url, (JSONObject) response, httpResponse);
            }

            public void onBadgesLoaded(String url, JSONObject response, Response httpResponse)
            {
                // Four cells share the screen width minus 80dp. With a 1080px screen and 80dp
                // converting to 240px, each cell is 210px wide.
                int cellWidth = (int)((screenWidth - AppUtil.dpToPx(ThirdClassActivity.this, 80.0f)) / 4.0);

                // Counted down before parsing, so a JSON error below still lets the shared loader
                // be dismissed.
                if (--pendingRequests == 0)
                {
                    dismissLoading();
                }

                try {
                    // Load Certification
                    String picUrl = response.getString("CertificationPicUrl");

                    boolean isEnabled = response.getBoolean("IsEnabled");

                    // A disabled certification hides both its label and its picture, though the
                    // picture is still loaded below.
                    if (isEnabled == false)
                    {
                        findViewById(R.id.certificationLabel).setVisibility(View.INVISIBLE);
                        findViewById(R.id.certification).setVisibility(View.GONE);
                    }

                    // An empty URL loads the cup placeholder itself instead of a remote picture.
                    if (picUrl.length() > 0)
                    {
                        ImageLoader.loadWithPlaceholder(ThirdClassActivity.this, picUrl, (ImageView) findViewById(R.id.certification), R.drawable.cup_placeholder);
                    }
                    else
                    {
                        Glide.with(ThirdClassActivity.this)
                                .load(R.drawable.cup_placeholder)
                                .placeholder(R.drawable.cup_placeholder)
                                .dontAnimate()
                                .into((ImageView) findViewById(R.id.certification));
                    }

                    // Load Badges
                    JSONArray itemArray = response.getJSONArray("BadgeItem");

                    for (int i = 0; i < itemArray.length(); i ++)
                    {
                        JSONObject item = itemArray.getJSONObject(i);
                        // Inflated against the grid without attaching, so the badge has layout
                        // params whose width can be set before it is added.
                        RelativeLayout badgeLayout = (RelativeLayout) LayoutInflater.from(ThirdClassActivity.this).inflate(R.layout.thirdclass_badge, badgesLayout, false);

                        // A badge without a picture URL shows the medal placeholder, and below its
                        // name is greyed.
                        if (item.getString("BadgePicUrl").length() > 0)
                        {
                            ImageLoader.loadWithPlaceholder(ThirdClassActivity.this, item.getString("BadgePicUrl"), (ImageView) badgeLayout.findViewById(R.id.badge), R.drawable.medal_placeholder);
                        }
                        else
                        {
                            Glide.with(ThirdClassActivity.this)
                                    .load(R.drawable.medal_placeholder)
                                    .dontAnimate()
                                    .into((ImageView) badgeLayout.findViewById(R.id.badge));
                        }

                        ((TextView)(badgeLayout.findViewById(R.id.badgeName))).setText(item.getString("ThirdClassName"));
                        ((TextView)(badgeLayout.findViewById(R.id.badgeName))).getLayoutParams().width = cellWidth;

                        if (item.getString("BadgePicUrl").equals(""))
                        {
                            ((TextView)(badgeLayout.findViewById(R.id.badgeName))).setTextColor(Color.rgb(193, 193, 193));
                        }

                        // Both the name and the whole cell are set to the same width, so every
                        // column lines up.
                        badgeLayout.getLayoutParams().width = cellWidth;

                        badgesLayout.addView(badgeLayout);

                        // After the last badge, blank cells pad the count up to a multiple of
                        // four. With 6 badges, 4 - 6 % 4 = 2 blanks are added; with 8, none are.
                        if ((i + 1 == itemArray.length()) && ((i + 1) % 4 != 0))
                        {
                            for (int s = 0; s < 4 - (i + 1) % 4; s ++)
                            {
                                RelativeLayout blankBadge = (RelativeLayout) LayoutInflater.from(ThirdClassActivity.this).inflate(R.layout.thirdclass_badge, badgesLayout, false);
                                blankBadge.getLayoutParams().width = cellWidth;
                                badgesLayout.addView(blankBadge);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void loadThirdClasses()
    {
        final LinearLayout classesLayout = (LinearLayout) findViewById(R.id.classes);
        classesLayout.removeAllViews();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", userPrefs.getToken());
        params.put("SubClassNO", subClassNO);
        params.put("Type", 0);

        showLoading();
        postRequest(apiBaseUrl + "GetThirdClass.ashx", params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object response, Response httpResponse) {
                onThirdClassesLoaded(url, (JSONObject) response, httpResponse);
            }

            public void onThirdClassesLoaded(String url, JSONObject response, Response httpResponse)
            {
                // Same shared counter as the badge load, so whichever reply comes second dismisses
                // the loader.
                if (--pendingRequests == 0)
                {
                    dismissLoading();
                }

                try {
                    // Each item becomes one row in the list, in the order the reply gives.
                    JSONArray itemArray = response.getJSONArray("Items");

                    for (int i = 0; i < itemArray.length(); i ++)
                    {
                        final JSONObject item = itemArray.getJSONObject(i);
                        View classLayout = LayoutInflater.from(ThirdClassActivity.this).inflate(R.layout.thirdclass_item, classesLayout, false);

                        ((TextView)(classLayout.findViewById(R.id.className))).setText(item.getString("Name"));

                        // The medal image is set once the learned count reaches the total;
                        // otherwise the layout's own image stays.
                        if (item.getInt("LearnedQty") >= item.getInt("TotalQty"))
                        {
                            ((ImageView)(classLayout.findViewById(R.id.medal))).setImageResource(R.drawable.medal);
                        }

                        ((TextView)(classLayout.findViewById(R.id.classDescription))).setText(item.getString("Description"));

                        // If either key cannot be read, the stack trace is printed and
                        // ClassListActivity still opens with only the keys read so far.
                        classLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Bundle bundle = new Bundle();
                                try {
                                    bundle.putInt("ThirdClassNO", item.getInt("ThirdClassNO"));
                                    bundle.putString("Name", item.getString("Name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AppUtil.openActivity(ThirdClassActivity.this, ClassListActivity.class, bundle);
                            }
                        });

                        classesLayout.addView(classLayout);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thirdclass);

        Bundle extras = getIntent().getExtras();

        // A missing extra falls back to sub-class 1, but the extras bundle itself must be present.
        subClassNO = extras.getInt("SubClassNO", 1);

        String subClassName = extras.getString("SubClassName", "");

        ((TextView)(findViewById(R.id.headerName))).setText(subClassName);

        // Tab 2 hides the class list and its indicator and shows the badge scroll; tab 1 below
        // does the reverse.
        findViewById(R.id.tabBtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                findViewById(R.id.classes).setVisibility(View.GONE);
                findViewById(R.id.tabIndicator1).setVisibility(View.GONE);

                findViewById(R.id.badgesScroll).setVisibility(View.VISIBLE);
                findViewById(R.id.tabIndicator2).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.tabBtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                findViewById(R.id.badgesScroll).setVisibility(View.GONE);
                findViewById(R.id.tabIndicator2).setVisibility(View.GONE);

                findViewById(R.id.classes).setVisibility(View.VISIBLE);
                findViewById(R.id.tabIndicator1).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Two replies are expected, one for each load below, and each callback counts down toward
        // dismissing the loader.
        pendingRequests = 2;

        loadThirdClasses();
        loadBadges();
    }
}
