/*
 * Fills a ViewPager with one card per JSON item, in one of two modes chosen at construction. In
 * recommendation mode a card shows Title, Description and CourseQty, and a tap opens the
 * recommendation detail list. In subclass mode a card shows Name, Description and TotalQty, and a
 * tap opens the subclass screen. Each page takes half the pager width, so two cards show at once.
 */
package app.util;

import image.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.R;
import tw.com.bravimex.mlearning2.RecommendationDetailListActivity;
import tw.com.bravimex.mlearning2.SubClassActivity;

public class CardPagerAdapter extends PagerAdapter {
    Context context;
    ViewPager viewPager;
    JSONArray items;
    /**
     * Decides which JSON fields are read and which screen a tap opens.
     */
    boolean isSubClass;

    public CardPagerAdapter(Context context, ViewPager viewPager, JSONArray items,boolean isSubClass) {
        this.items = items;
        this.context = context;
        this.viewPager = viewPager;
        this.isSubClass=isSubClass;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // There is no wrap-around: the pager has exactly one page per item.
        return items.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    // 設定佔位比例
    @Override
    public float getPageWidth(int position) {
        // Each page is 0.5 of the pager width, so two cards fit side by side.
        return(0.5f);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        // Inflated against the pager to get its layout params but not attached; the addView below
        // attaches it.
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_card, viewPager, false);
        final ImageView image = (ImageView) view.findViewById(R.id.iv_card_pic);

        try {
            final JSONObject item = items.getJSONObject(position);
            ImageLoader.loadImage(context, item.getString("PicUrl"), image);

            // Placeholder listener. Each branch below replaces it once its own fields have been
            // read.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            if(!isSubClass) {
                ((TextView) view.findViewById(R.id.tv_title)).setText(item.getString("Title"));
                ((TextView) view.findViewById(R.id.tv_description)).setText(item.getString("Description"));
                ((TextView) view.findViewById(R.id.tv_qty)).setText(item.getInt("CourseQty") + "堂課");
                ((TextView) view.findViewById(R.id.tv_qty)).setVisibility(View.VISIBLE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle bundle = new Bundle();
                            // Type 2 is passed to the detail list together with the recommendation
                            // number.
                            bundle.putInt("Type",2);
                            bundle.putInt("RecommendationNO", item.getInt("RecommendationNO"));
                            AppUtil.openActivity(context, RecommendationDetailListActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                ((TextView) view.findViewById(R.id.tv_title)).setText(item.getString("Name"));
                ((TextView) view.findViewById(R.id.tv_description)).setText(item.getString("Description"));
                ((TextView) view.findViewById(R.id.tv_qty)).setText(item.getInt("TotalQty") + "堂課");
                ((TextView) view.findViewById(R.id.tv_qty)).setVisibility(View.VISIBLE);


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle bundle = new Bundle();
                            // ClassNO is the item's Type minus 2, so Type 5 opens class 3.
                            bundle.putInt("ClassNO", item.getInt("Type")-2);
                            AppUtil.openActivity(context, SubClassActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Reached only when every field read succeeded; on a JSON error the card is returned
            // without being attached to the pager.
            parent.addView(view);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
