/*
 * Walks from the home screen into LearningActivity and checks the rows each pager page's fragment
 * shows, along with the screens those rows open. Member data, home opening, started-screen checks
 * and teardown all come from MainTest helpers, so both test classes share one setup. rows polls
 * the fragment manager because the pager creates page fragments on its own schedule and they fill
 * their lists after server replies. The tab titles come from the home config when home was opened
 * first; otherwise they come from the screen's own titles, and a page with no data is removed.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.image.ProfileFragment;
import app.image.QuestionFragment;
import app.image.RecommendFragment;
import app.image.SituationFragment;
import standin.StandInServer;
import testing.Await;
import testing.Screens;

/** The learning pages, reached from home. */
@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    /** The account has played 1004 a while and learned 1001 and 1005. */
    private static void progress(String account) {
        // Progress is a map from course number to played amount, and learned is a plain array of
        // course numbers.
        MainTest.member(account, "{\"progress\":{\"1004\":10},\"learned\":[1001,1005]}");
    }

    @After
    public void restore() {
        // Cleanup is delegated to a fresh MainTest instance, so both classes reset the same shared
        // state.
        new MainTest().restore();
    }

    /** The page's rows, once its fragment has shown them. */
    private static ViewGroup rows(LearningActivity learning, Class<? extends Fragment> page, int id) {
        // Polls until some fragment of the page's class has a view whose container already holds
        // rows; then the second loop returns that container.
        Await.until(page.getSimpleName(), () -> {
            for (Fragment f : learning.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null && ((ViewGroup) f.getView().findViewById(id)).getChildCount() > 0) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : learning.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsFromTheHomeConfigAndMyRecommendationsWithProgressThenEachPage() throws Exception {
        progress("10001");
        MainActivity main = MainTest.home("10001");
        main.findViewById(R.id.iconLearn).performClick();
        LearningActivity learning = (LearningActivity) Screens.next(main);
        TabLayout tabs = learning.findViewById(R.id.tabLayout);
        // The three titles come from the home config loaded through MainTest.home.
        assertEquals("我的推薦學習 情境學習 推薦課程", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText());

        ViewGroup mine = rows(learning, RecommendationFragment.class, R.id.courseContainer);
        assertEquals(5, mine.getChildCount());
        View team = mine.getChildAt(4);
        assertEquals("團隊指標", text(team, R.id.recoTitle));
        assertEquals("0/1堂", text(team, R.id.progress));
        View weekly = mine.getChildAt(0);
        assertEquals("本週推薦 1/2堂", text(weekly, R.id.recoTitle) + " " + text(weekly, R.id.progress));
        float density = learning.getResources().getDisplayMetrics().density;
        // The bar width is checked in pixels, as 80 dp times density; at density 2 that is 160 px.
        assertEquals((int) (80 * density), weekly.findViewById(R.id.progressBar).getLayoutParams().width);
        weekly.performClick();
        assertEquals(21, MainTest.opened(learning, RecommendationDetailListActivity.class).getInt("RecommendationNO"));

        ViewPager pager = learning.findViewById(R.id.viewPager);
        // Selecting a tab must move the pager; later, moving the pager must select the tab.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        ViewGroup hottest = rows(learning, RecommendFragment.class, R.id.courseContainer);
        assertEquals("學習包三", text(hottest.getChildAt(0), R.id.txtRecommendTitle));
        hottest.getChildAt(0).performClick();
        assertEquals(33, MainTest.opened(learning, RecommendationDetailListActivity.class).getInt("RecommendationNO"));

        pager.setCurrentItem(3);
        assertTrue(tabs.getTabAt(3).isSelected());
        ViewGroup questionnaires = rows(learning, QuestionFragment.class, R.id.courseContainer);
        assertEquals("營養習慣", text(questionnaires.getChildAt(1), R.id.tv_questionnaire_name));
        questionnaires.getChildAt(1).performClick();
        assertEquals(2, MainTest.opened(learning, QuestionnaireActivity.class).getInt("QuestionnaireNO"));

        pager.setCurrentItem(4);
        // The learned page lists 1001 and 1005, so its second row opens course 1005.
        ViewGroup learned = rows(learning, ProfileFragment.class, R.id.courseContainer);
        assertEquals(2, learned.getChildCount());
        learned.getChildAt(1).performClick();
        assertEquals(1005, MainTest.opened(learning, VideoActivity.class).getInt("CourseNO"));

        // The learn icon starts nothing and keeps the screen; the My and Main icons start their
        // screens and finish this one. Each started intent is taken off the queue so the next
        // check sees only its own.
        int[] nav = {R.id.iconLearn, R.id.iconMy, R.id.iconMain};
        Class<?>[] screens = {null, MyActivity.class, MainActivity.class};
        for (int i = 0; i < nav.length; i++) {
            learning.findViewById(nav[i]).performClick();
            assertEquals(screens[i] == null ? null : screens[i].getName(), Screens.asked(learning));
            assertEquals(i > 0, learning.isFinishing());
            shadowOf(learning).getNextStartedActivity();
        }
    }

    /**
     * A 240 dp tall screen makes the chosen class sit below the fold, so it must be scrolled to.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void aShortcutOpensItsSituationScrolledToAndTheEmptyRecommendationPageGoes() throws Exception {
        // An empty member has no recommendations, so that page is removed, leaving 4 tabs with the
        // situation page first.
        MainTest.member("10003", "{}");
        MainActivity main = MainTest.home("10003");
        ((ViewGroup) main.findViewById(R.id.classGrid)).getChildAt(3).performClick();
        LearningActivity learning = (LearningActivity) Screens.next(main);
        TabLayout tabs = learning.findViewById(R.id.tabLayout);
        ViewGroup classes = rows(learning, SituationFragment.class, R.id.container);
        Await.until("my recommendations' page to go", () -> tabs.getTabCount() == 4);
        ViewPager pager = learning.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("情境學習", tabs.getTabAt(0).getText());

        assertEquals(5, classes.getChildCount());
        View leading = classes.getChildAt(3);
        assertEquals("帶領團隊", text(leading, R.id.tv_class_title));
        ScrollView scroll = (ScrollView) classes.getParent();
        // The wait requires a nonzero top so a layout that is not finished yet cannot pass with
        // both values at 0.
        Await.until("the scroll to the class", () -> scroll.getScrollY() == leading.getTop() && leading.getTop() > 0);
        View content = leading.findViewById(R.id.content);
        assertEquals(View.GONE, content.getVisibility());
        // The header toggles the row's content, which starts hidden.
        leading.findViewById(R.id.header).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        View pack = ((ViewGroup) content).getChildAt(1);
        assertEquals("學習包三 0/1堂", text(pack, R.id.tv_sub_title) + " " + text(pack, R.id.tv_progress));
        pack.performClick();
        assertEquals(33, MainTest.opened(learning, RecommendationDetailListActivity.class).getInt("RecommendationNO"));
        leading.findViewById(R.id.header).performClick();
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void leavingMyRecommendationsBeforeTheyArriveIsNoCrash() {
        progress("10001");
        Screens.signIn("10001");
        LearningActivity learning = Screens.start(LearningActivity.class, new Intent());
        rows(learning, RecommendationFragment.class, R.id.courseContainer);
        StandInServer.Req before = StandInServer.last("GetMyLearningRecommendation.ashx");
        ViewPager pager = learning.findViewById(R.id.viewPager);
        // Switching away and back without smooth scroll should make the page ask for
        // recommendations again, while an earlier reply may arrive for a view that is gone.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(3, false);
        Await.until("my recommendations again", () -> StandInServer.last("GetMyLearningRecommendation.ashx") != before);
        // The settle lets any late reply land; the test passes if nothing throws.
        Await.settle(500);
    }

    @Test
    public void beforeAnyHomeConfigTheTabsKeepTheirOwnTitles() {
        // Home is never opened here, so there is no config, and the tabs show the screen's own
        // titles.
        progress("10001");
        Screens.signIn("10001");
        LearningActivity learning = Screens.start(LearningActivity.class, new Intent());
        rows(learning, RecommendationFragment.class, R.id.courseContainer);
        TabLayout tabs = learning.findViewById(R.id.tabLayout);
        assertEquals("我的推薦 情境學習 熱門推薦", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText());
    }
}
