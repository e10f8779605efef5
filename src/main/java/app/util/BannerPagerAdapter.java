/*
 * Backs a ViewPager banner with one image page per JSON item, reusing the items in a cycle. The
 * constructor starts a java.util.Timer whose ticks are passed to a main-thread Handler, which
 * moves the pager on by one page. A touch listener on the pager stops the timer on press and
 * restarts it on release or cancel. Each page loads its item's PicUrl, and a tap opens a web link,
 * a video course or a recommendation list depending on the item's Type.
 */
package app.util;

import image.ImageLoader;
import vallelix.SdkHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.OkHttp3Downloader;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.R;
import tw.com.bravimex.mlearning2.RecommendationDetailListActivity;
import tw.com.bravimex.mlearning2.VideoActivity;

/**
 * Endless banner carousel: the page count is Integer.MAX_VALUE (0 with no items), positions wrap
 * modulo the item count, and pages auto-advance every 7 seconds except while touched.
 */
public class BannerPagerAdapter extends PagerAdapter {
    Context context;
    ViewPager viewPager;
    /**
     * Its length drives both getCount and the position wrap.
     */
    JSONArray items;

    /**
     * Timer tasks run on the timer's own thread, but a ViewPager may only be changed on the UI
     * thread, so each tick is posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TimerTask timerTask;
    private Timer timer;

    int screenWidth = 0;
    Picasso picasso;

    public BannerPagerAdapter(Context context,ViewPager viewPager, JSONArray items) {
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        this.items = items;
        this.context = context;
        this.viewPager = viewPager;
        picasso = new Picasso.Builder(context).downloader(new OkHttp3Downloader(SdkHelper.httpClient)).build();

        startAutoScroll();
        // Returning false leaves the touch unconsumed, so the pager still handles swipes. Pressing
        // stops auto-advance, and releasing restarts it with a fresh 7-second wait.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startAutoScroll();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        stopAutoScroll();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Recomputed on every tick from the pager's current item rather than counted up, so manual
     * swipes are taken into account.
     */
    int currentPosition = Integer.MAX_VALUE / 2;
    public void startAutoScroll() {
        if(this.items.length()>0) {
            // Any earlier timer is cancelled first, so one adapter keeps at most one timer
            // running.
            stopAutoScroll();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentPosition = viewPager.getCurrentItem() + 1;
                            viewPager.setCurrentItem(currentPosition, true);
                        }
                    });
                }
            };
            // The first advance comes after 7000 ms, then one every 7000 ms.
            timer.schedule(timerTask, 7000, 7000);
        }
    }

    public void stopAutoScroll() {
        // A cancelled Timer cannot be scheduled again, so it is dropped and startAutoScroll builds
        // a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With no items there are no pages to wrap onto.
        return items.length() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        final View page = LayoutInflater.from(context).inflate(R.layout.fragment_banner, null);
        final ImageView image = (ImageView) page.findViewById(R.id.iv_pic);

        try {
            // Wraps the large position onto an item. With 3 items, position 1073741823
            // (Integer.MAX_VALUE / 2) gives 1073741823 % 3 = 0, the first item.
            final JSONObject item = items.getJSONObject(position%items.length());
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // runOnUiThread runs this body at once when it is already on the UI thread, so
                    // the page is then attached before instantiateItem returns it.
                    try {
                        ImageLoader.loadImage(context, item.getString("PicUrl"), image);
                        page.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Bundle bundle = new Bundle();
                                    // Type 1 opens URL in an external viewer, 2 opens the video
                                    // screen with CourseNO, and 3 opens the recommendation list
                                    // with RecommendationNO. Any other type ignores the tap.
                                    switch (item.getInt("Type")) {
                                        case 1:
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(item.getString("URL")));
                                            context.startActivity(intent);
                                            break;
                                        case 2:
                                            bundle.putInt("CourseNO", item.getInt("CourseNO"));
                                            AppUtil.openActivity(context, VideoActivity.class, bundle);
                                            break;
                                        case 3:
                                            bundle.putInt("RecommendationNO", item.getInt("RecommendationNO"));
                                            AppUtil.openActivity(context, RecommendationDetailListActivity.class, bundle);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The page is attached only if PicUrl was read; on a JSON error the page
                        // is returned without being added to the pager.
                        parent.addView(page);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }
}
