/*
 * Hosts a five-page ViewPager of learning fragments that stays in step with a TabLayout, and this
 * activity listens to both. A page swipe selects the matching tab, and a tab tap moves the pager.
 * Tab titles come from the stored home text config when there is one. The starting page comes from
 * the "index" extra of the launching intent.
 */
package tw.com.bravimex.mlearning2;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.image.ProfileFragment;
import app.image.QuestionFragment;
import app.image.RecommendFragment;
import app.image.SituationFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class LearningActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener{

    ViewPager viewPager;
    TabLayout tabLayout;
    FragmentAdapter adapter;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab fires onTabSelected below, which asks the pager for the page it is
        // already showing, so the two callbacks mirror each other.
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions map one to one onto pager pages, so tab i shows entry i of the fragment
        // list built in onCreate.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learning);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Titles come from the home config that MainActivity stores on every resume. A missing key
        // throws, which leaves that tab and every later tab with its previous title.
        // None is stored until home's first HomeTextConfig reply: the layout's titles stay.
        JSONObject homeConfig = userPrefs.getHomeTextConfig();
        try {
            if (homeConfig != null) {
            // The keys are not consecutive: tab 2 uses Str4, while MainActivity shows Str3 in its
            // own tv1.
            tabLayout.getTabAt(0).setText(homeConfig.getString("Str1"));
            tabLayout.getTabAt(1).setText(homeConfig.getString("Str2"));
            tabLayout.getTabAt(2).setText(homeConfig.getString("Str4"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both listeners are registered before the adapter is set and before the initial
        // setCurrentItem. Jumping to the "index" page therefore also reaches onPageSelected and
        // selects its tab.
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);

        setupBottomNav();

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        // List order fixes what "index" means: 0 is RecommendationFragment, 1 SituationFragment, 2
        // RecommendFragment, 3 QuestionFragment and 4 ProfileFragment.
        RecommendationFragment fragment = new RecommendationFragment();
        fragments.add(fragment);

        SituationFragment situationFragment = new SituationFragment();
        // Only this page receives the intent extras. MainActivity's shortcut tiles send index 1
        // with a "subIndex", so the third tile opens this page with subIndex 2.
        situationFragment.setArguments(getIntent().getExtras());

        fragments.add(situationFragment);

        RecommendFragment recommendFragment = new RecommendFragment();
        fragments.add(recommendFragment);

        fragments.add(new QuestionFragment());

        fragments.add(new ProfileFragment());

        adapter = new FragmentAdapter(LearningActivity.this, getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);

        // Without extras the pager stays on page 0. With extras but no "index" key, getInt falls
        // back to 0.
        if (getIntent().getExtras() != null) {
            viewPager.setCurrentItem(getIntent().getExtras().getInt("index", 0));
        }


    }

    /**
     * Serves pages by position from the fragment list handed in. The fragments already exist when
     * the adapter is built, so getItem only looks them up.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        private ArrayList fragments;
        private Context context;

        /**
         * Removes the page at the given position. Because getItemPosition answers POSITION_NONE,
         * the pager then rebuilds every page against the shorter list.
         */
        public void removeFragment(int position) {
            this.fragments.remove(position);
            this.notifyDataSetChanged();
        }

        public FragmentAdapter(Context context, FragmentManager manager, ArrayList fragments) {

            super(manager);

            this.context = context;

            this.fragments = fragments;

            this.notifyDataSetChanged();
        }

        // Forces every page to be recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            return (Fragment) fragments.get(position);
        }

    }
}
