/*
 * Builds the home screen from server data. Four POST requests carrying the user's token fill a
 * shortcut grid, a category grid, a recommendation carousel and a banner, and each resume adds a
 * fifth request for the home text config. All callbacks share pendingRequests: each load method
 * raises it before posting, and each reply lowers it, dismissing the loading view once it reaches
 * zero. onResume first acts on a stored push notification or queued page, then refreshes the
 * config, which is also saved for LearningActivity's tab titles.
 */
package tw.com.bravimex.mlearning2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import image.ImageLoader;
import app.util.AppUtil;
import app.util.BannerPagerAdapter;

import com.bumptech.glide.Glide;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class MainActivity extends BaseActivity2 {

    /**
     * Both grids are looked up inside their load methods, so they stay null until loadShortcuts
     * and loadCategories have run.
     */
    GridLayout classGrid;
    GridLayout categoryGrid;

    ViewPager bannerPager;
    ViewPagerIndicator bannerIndicator;

    ViewPager recommendPager;

    // Number of home requests still waiting for a response
    int pendingRequests = 0;

    /**
     * Requests the shortcut list and adds one tile per item to classGrid, at most four. It raises
     * the shared counter before posting.
     */
    void loadShortcuts() {
        pendingRequests++;

        classGrid = (GridLayout) findViewById(R.id.classGrid);

        Map<String, Object> data = new HashMap<>();
        data.put("Token", userPrefs.getToken());

        postRequest(apiBaseUrl + getString(R.string.api_list_shortcut), data, new ResponseCallback() {
            @Override
            public void onResult(String apiName, Object apiResult, Response response) {
                handleResponse(apiName, (JSONObject) apiResult, response);
            }

            public void handleResponse(String apiName, JSONObject responseJSON, Response response) {
                // The counter drops before any parsing, so a reply whose JSON fails still counts
                // toward dismissing the loading view.
                pendingRequests--;

                if (pendingRequests <= 0) {
                    dismissLoading();
                }

                try {
                    final JSONArray shortcutItems = responseJSON.getJSONArray("Items");

                    // Caps the tiles at four even when the server returns more; fewer items simply
                    // give fewer tiles.
                    int length = 4;

                    for (int i = 0; i < shortcutItems.length() && i < length; i++) {
                        // The loop index is copied into a final variable so each click listener
                        // keeps its own tile position.
                        final int position = i;
                        final JSONObject item = shortcutItems.getJSONObject(i);

                        final RelativeLayout view = (RelativeLayout) LayoutInflater.from(MainActivity.this)
                                .inflate(R.layout.item_category, classGrid, false);

                        final ImageView img = (ImageView) view.findViewById(R.id.imgCategory);
                        final TextView title = (TextView) view.findViewById(R.id.txtTitle);

                        img.getLayoutParams().width = AppUtil.dpToPx(MainActivity.this, 40);
                        img.getLayoutParams().height = AppUtil.dpToPx(MainActivity.this, 40);

                        ImageLoader.loadImage(
                                MainActivity.this,
                                item.getString("PicUrl"),
                                img
                        );

                        title.setText(item.getString("RecommendationClassTitle"));
                        title.setTextColor(Color.rgb(255, 255, 255));

                        // Four titles share the width left after 48dp of margins. If 48dp came to
                        // 144px on a 1080px screen, each title would be (1080 - 144) / 4 = 234px
                        // wide.
                        title.getLayoutParams().width = (screenWidth - AppUtil.dpToPx(MainActivity.this, 48)) / 4;

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // "index" 1 opens LearningActivity on its situation page, and
                                // "subIndex" is the tile's position, so the third tile sends 2.
                                bundle.putInt("index", 1);
                                bundle.putInt("subIndex", position);

                                navigateToWithBundle(LearningActivity.class, bundle);
                            }
                        });

                        // Tiles are appended, not replaced. This method is only called from
                        // onCreate, so the grid is filled once per activity instance.
                        classGrid.addView(view);
                    }
                } catch (JSONException e) {
                    Log.e("error", e.getMessage());
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }

    /**
     * Follows the same pattern as loadShortcuts but with no cap, so every category becomes a tile
     * in categoryGrid. It keeps the layout's default title colour.
     */
    void loadCategories() {
        pendingRequests++;

        categoryGrid = (GridLayout) findViewById(R.id.categoryGrid);

        Map<String, Object> data = new HashMap<>();
        data.put("Token", userPrefs.getToken());

        postRequest(apiBaseUrl + getString(R.string.api_list_category), data, new ResponseCallback() {
            @Override
            public void onResult(String apiName, Object apiResult, Response response) {
                handleResponse(apiName, (JSONObject) apiResult, response);
            }

            public void handleResponse(String apiName, JSONObject responseJSON, Response response) {
                pendingRequests--;

                if (pendingRequests <= 0) {
                    dismissLoading();
                }

                try {
                    final JSONArray categoryItems = responseJSON.getJSONArray("Items");

                    for (int i = 0; i < categoryItems.length(); i++) {
                        final JSONObject item = categoryItems.getJSONObject(i);

                        final RelativeLayout view = (RelativeLayout) LayoutInflater.from(MainActivity.this)
                                .inflate(R.layout.item_category, categoryGrid, false);

                        final ImageView img = (ImageView) view.findViewById(R.id.imgCategory);
                        final TextView title = (TextView) view.findViewById(R.id.txtTitle);

                        img.getLayoutParams().width = AppUtil.dpToPx(MainActivity.this, 40);
                        img.getLayoutParams().height = AppUtil.dpToPx(MainActivity.this, 40);

                        ImageLoader.loadImage(
                                MainActivity.this,
                                item.getString("IconLargeUrl"),
                                img
                        );

                        title.setText(item.getString("Name"));

                        // Uses 32dp of margins instead of the shortcut grid's 48dp, so category
                        // titles come out slightly wider at four per row.
                        title.getLayoutParams().width = (screenWidth - AppUtil.dpToPx(MainActivity.this, 32)) / 4;

                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // ClassNO and Name are read from the captured item at tap time. A
                                // missing key is only printed, and the tap then opens nothing.
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ClassNO", item.getInt("ClassNO"));
                                    bundle.putString("Name", item.getString("Name"));

                                    AppUtil.openActivity(MainActivity.this, SubClassActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        categoryGrid.addView(view);
                    }
                } catch (JSONException e) {
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }

    /**
     * Fetches the hottest recommendations of type 1 and shows at most three of them, followed by a
     * trailing "look more" page, in viewPager2.
     */
    void loadRecommendations() {
        pendingRequests++;

        Map<String, Object> data = new HashMap<>();
        data.put("type", 1);
        data.put("Token", userPrefs.getToken());

        postRequest(apiBaseUrl + getString(R.string.api_list_hottestRecommendation), data, new ResponseCallback() {
            @Override
            public void onResult(String apiName, Object apiResult, Response response) {
                handleResponse(apiName, (JSONObject) apiResult, response);
            }

            public void handleResponse(String apiName, JSONObject responseJSON, Response response) {
                pendingRequests--;

                if (pendingRequests <= 0) {
                    dismissLoading();
                }

                try {
                    JSONArray items = responseJSON.getJSONArray("Items");

                    // With no items the whole zone4 section is hidden. The adapter is still set,
                    // holding only the look-more page.
                    if (items.length() == 0) {
                        findViewById(R.id.zone4).setVisibility(View.GONE);
                    }

                    // Copies the first three entries into a new array; for example, five items
                    // become three pages plus look-more, four in all.
                    if (items.length() > 3) {
                        JSONArray firstItems = new JSONArray();
                        for (int i = 0; i < 3; i++) {
                            firstItems.put(items.getJSONObject(i));
                        }

                        items = firstItems;
                    }

                    // Trailing entry rendered as the "look more" page
                    JSONObject item = new JSONObject("{lookmore=true}");

                    items.put(item);

                    recommendPager = (ViewPager) findViewById(R.id.viewPager2);
                    // The final 1 is stored by the adapter and sent as "Type" when a
                    // recommendation page is tapped.
                    recommendPager.setAdapter(new RecommendationPagerAdapter(
                            MainActivity.this,
                            recommendPager,
                            items,
                            1
                    ));
                    // With at most four pages, a limit of three neighbours keeps every page alive
                    // from whichever page is showing.
                    recommendPager.setOffscreenPageLimit(3);
                } catch (JSONException e) {
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }

    /**
     * Fills the top banner pager and its indicator, or hides the banner's container view when the
     * list is empty.
     */
    void loadBanner() {
        pendingRequests++;

        Map<String, Object> data = new HashMap<>();
        data.put("Token", userPrefs.getToken());

        postRequest(apiBaseUrl + getString(R.string.api_list_banner), data, new ResponseCallback() {
            @Override
            public void onResult(String apiName, Object apiResult, Response response) {
                handleResponse(apiName, (JSONObject) apiResult, response);
            }

            public void handleResponse(String apiName, JSONObject responseJSON, Response response) {
                pendingRequests--;

                if (pendingRequests <= 0) {
                    dismissLoading();
                }

                try {
                    final JSONArray items = responseJSON.getJSONArray("Items");

                    if (items.length() > 0) {
                        bannerPager = (ViewPager) findViewById(R.id.viewPager1);
                        bannerPager.setAdapter(
                                new BannerPagerAdapter(
                                        MainActivity.this,
                                        bannerPager,
                                        items
                                )
                        );
                        bannerPager.setOffscreenPageLimit(2);
                        // The pager opens at position 50 rather than 0; which item that shows
                        // depends on how BannerPagerAdapter maps positions to items.
                        bannerPager.setCurrentItem(50);

                        bannerIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
                        bannerIndicator.setViewPager(bannerPager);
                        // The second setViewPager call passes items.length() as the page count, so
                        // three banner items give the indicator a count of 3.
                        bannerIndicator.setViewPager(bannerPager, items.length());
                    } else {
                        findViewById(R.id.view).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });

    }

    /**
     * Fetches the home text config on each resume. It saves the config before reading any field,
     * then drives the questionnaire image and the two text views from it.
     */
    void loadHomeConfig() {
        pendingRequests++;

        Map<String, Object> data = new HashMap<>();
        data.put("Token", userPrefs.getToken());

        postRequest(apiBaseUrl + "HomeTextConfig.ashx", data, new ResponseCallback() {
            @Override
            public void onResult(String apiName, Object apiResult, Response response) {
                handleResponse(apiName, (JSONObject) apiResult, response);
            }

            public void handleResponse(String apiName, JSONObject responseJSON, Response response) {
                pendingRequests--;

                if (pendingRequests <= 0) {
                    dismissLoading();
                }

                try {
                    final JSONObject config = responseJSON;

                    // Saving first means LearningActivity gets the new titles even if a later
                    // getString here throws.
                    userPrefs.setHomeTextConfig(config);

                    String picUrl = config.getString("PicUrl");
                    final ImageView imgQuestionnaire = (ImageView) findViewById(R.id.imgQuestionnaire);

                    // An empty PicUrl hides the questionnaire image. Otherwise the image is shown,
                    // and the list-only click listener from onCreate is replaced by one that
                    // checks QuestionnaireQty.
                    if (picUrl.length() > 0) {
                        // The quantity is read once when the reply arrives and captured, while
                        // QuestionnaireNO is read from the same config object only when tapped.
                        final int qty = config.getInt("QuestionnaireQty");

                        imgQuestionnaire.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(
                                MainActivity.this,
                                picUrl,
                                (ImageView) findViewById(R.id.imgQuestionnaire)
                        );

                        imgQuestionnaire.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Bundle bundle = new Bundle();

                                    // A single questionnaire opens directly, otherwise show the list
                                    if (qty == 1) {
                                        bundle.putInt("QuestionnaireNO", config.getInt("QuestionnaireNO"));

                                        navigateToWithBundle(QuestionnaireActivity.class, bundle);
                                    } else {
                                        navigateTo(QuestionnaireListActivity.class);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        imgQuestionnaire.setVisibility(View.GONE);
                    }

                    ((TextView) findViewById(R.id.tv1)).setText(config.getString("Str3"));
                    ((TextView) findViewById(R.id.tv2)).setText(config.getString("Str2"));
                } catch (JSONException e) {
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupBottomNav();

        Glide.with(this).load(R.drawable.img_news_default).dontAnimate().into((ImageView)findViewById(R.id.latestCourse));
        Glide.with(this).load(R.drawable.img_banner_default).dontAnimate().into((ImageView)findViewById(R.id.event));

        // showLoading comes before the requests it pairs with. Because onResume runs after
        // onCreate and calls loadHomeConfig, a fresh start counts five pending requests.
        showLoading();

        loadShortcuts();
        loadCategories();
        loadRecommendations();
        loadBanner();

        findViewById(R.id.imgScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(QrScanActivity.class);
            }
        });

        findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(SearchActivity.class);
            }
        });

        findViewById(R.id.latestCourse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(LearningActivity.class);
            }
        });

        // Until loadHomeConfig replaces this listener, every tap goes to the questionnaire list.
        findViewById(R.id.imgQuestionnaire).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(QuestionnaireListActivity.class);
            }
        });

        findViewById(R.id.event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(NewClassActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (userPrefs.hasGcmType()) {
            Bundle bundle = new Bundle();
            // A stored push type other than 1 opens the recommendation detail list with "type" one
            // lower, so push type 3 sends 2. Type 1 only clears the push, and both branches clear
            // it, so a push acts once.
            if (userPrefs.getGcmType() != 1) {
                bundle.putInt("type", userPrefs.getGcmType() - 1);
                bundle.putInt("RecommendationNO", userPrefs.getGcmNo());

                navigateToWithBundle(RecommendationDetailListActivity.class, bundle);
                userPrefs.clearGcm();
            } else {
                userPrefs.clearGcm();
            }
        }

        // Open the activity that was queued by class name, then clear the queue
        if (userPrefs.getGoPage().length() > 0) {
            try {
                // The queued page is a fully qualified class name passed to Class.forName. An
                // unknown name is only printed, and the queue is still cleared because clearing
                // comes after the try.
                navigateToWithBundle(Class.forName(userPrefs.getGoPage()), userPrefs.getGoPageBundle());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            userPrefs.setGoPage("");
            userPrefs.setGoPageBundle(new Bundle());
        }

        // Runs on every resume, so each return to the home screen re-fetches the config and raises
        // pendingRequests again.
        loadHomeConfig();
    }

    /**
     * Builds one item_recommendation page for each entry of a JSONArray. An entry holding a
     * "lookmore" key becomes a link to LearningActivity instead of a recommendation.
     */
    public class RecommendationPagerAdapter extends PagerAdapter {

        Context context;
        int screenWidth;
        ViewPager pager;
        JSONArray items;

        int type;

        public RecommendationPagerAdapter(Context context, ViewPager pager, JSONArray items, int type) {
            super();

            // The screen width is measured once, at construction, and getPageWidth relies on it.
            this.screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            this.items = items;
            this.context = context;
            this.pager = pager;
            this.type = type;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without attaching. It is added to the container inside the
            // runnable below, and the same view is returned so isViewFromObject can match it.
            final View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_recommendation, this.pager, false);

            final ImageView img = (ImageView) itemView.findViewById(R.id.imgCourse);
            try {
                // Filling and adding the page go through runOnUiThread; when the pager calls this
                // on the UI thread, Activity.runOnUiThread runs the runnable at once.
                final JSONObject item = items.getJSONObject(position);

                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the key's presence is checked. The look-more page hides zone1,
                            // shows zone2 and opens LearningActivity on page 1.
                            if (item.has("lookmore")) {
                                itemView.findViewById(R.id.zone1).setVisibility(View.GONE);
                                itemView.findViewById(R.id.zone2).setVisibility(View.VISIBLE);

                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("index", 1);

                                        navigateToWithBundle(LearningActivity.class, bundle);
                                    }
                                });
                            } else {
                                // A regular page loads PicUrl and, when tapped, opens the detail
                                // list with "Type" and RecommendationNO. CourseQty is shown with
                                // the suffix 堂課, so 5 reads as 5堂課.
                                ImageLoader.loadImage(
                                        MainActivity.this,
                                        item.getString("PicUrl"),
                                        img
                                );

                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("Type", type);
                                            bundle.putInt("RecommendationNO", item.getInt("RecommendationNO"));

                                            navigateToWithBundle(RecommendationDetailListActivity.class, bundle);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                ((TextView) itemView.findViewById(R.id.txtRecommendTitle)).setText(item.getString("Title"));
                                ((TextView) itemView.findViewById(R.id.txtDesc)).setText(item.getString("Description"));
                                ((TextView) itemView.findViewById(R.id.txtCourseQty)).setText(item.getString("CourseQty") + "堂課");
                            }

                            // addView sits inside the try, so the page joins the container only
                            // after every field above was read.
                            container.addView(itemView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so a plain identity check is enough.
            return object == view;
        }

        @Override
        public int getCount() {
            // The count includes the trailing look-more entry.
            return items.length();
        }

        // Page width as a fraction of the screen, so neighbouring pages peek in
        @Override
        public float getPageWidth(int position) {
            // Each page is screenWidth / 1.3 plus 28dp. On a 1080px screen where 28dp is 84px,
            // that is 830.8 + 84 = 914.8px, a fraction of about 0.85.
            float marginD = AppUtil.dpToPx(this.context, 28);
            float width = screenWidth / 1.3f + marginD * 1;

            return width / this.screenWidth;
        }
    }
}
