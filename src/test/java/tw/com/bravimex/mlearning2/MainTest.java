/*
 * Tests MainActivity, reached through SplashActivity after Screens.signIn, against StandInServer
 * data. put and member change that data for one test and push an undo step on UNDO. After each
 * test, restore runs those steps in reverse order, and MyTest uses the same helpers. home returns
 * a MainActivity whose loads are done, opened takes the last started screen and checks its class,
 * and resume runs onPause then onResume to make the home reload. The tests cover the shortcut and
 * category grids, the hottest recommendations pager, the banners, the questionnaire picture, the
 * buttons and bottom nav, queued and pushed pages, and empty sections.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppPreferences;
import standin.StandInServer;
import testing.Await;
import testing.Screens;

/** The home screen, reached from the app's start with a stored login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Static, so undo steps pushed by any test, including those in MyTest, wait here for the next
     * restore. Steps come off last in, first out.
     */
    private static final Deque<Runnable> UNDO = new ArrayDeque<>();

    /** Sets a value of the stand-in's data for one test; restore() puts the old one back. */
    static void put(JsonObject parent, String key, JsonElement value) {
        // The old value is read before the new one is set. A null old value means the key was
        // absent, so the undo step removes the key rather than storing null.
        JsonElement old = parent.get(key);
        UNDO.push(() -> {
            if (old == null) {
                parent.remove(key);
            } else {
                parent.add(key, old);
            }
        });
        parent.add(key, value);
    }

    /** The account's course state on the stand-in, as JSON, for one test. */
    static void member(String account, String state) {
        // Throws if state is not a JSON object. The Account property makes the entry name its own
        // account, and the entry then replaces courses.members under that account.
        JsonObject member = JsonParser.parseString(state).getAsJsonObject();
        member.addProperty("Account", account);
        put(StandInServer.data().getAsJsonObject("courses").getAsJsonObject("members"), account, member);
    }

    @After
    public void restore() {
        // Reverse order matters when a key is set more than once. After member("10002", "{}") and
        // then a second member call for 10002, the second undo step first brings back the {}
        // entry, and the first step then restores or removes the original.
        while (!UNDO.isEmpty()) {
            UNDO.pop().run();
        }
    }

    /** Signs the account in, starts the splash and follows it to the home screen, then waits for its five loads. */
    static MainActivity home(String account) throws Exception {
        Screens.signIn(account);
        // Lets 1500 pass so the splash moves on, then Screens.next gives the screen the splash
        // started.
        SplashActivity splash = Screens.start(SplashActivity.class, new Intent());
        Screens.pass(1500);
        MainActivity main = (MainActivity) Screens.next(splash);
        // pendingRequests counts MainActivity's unfinished loads; zero means every load has
        // returned.
        Await.until("the home's loads", () -> main.pendingRequests == 0);
        return main;
    }

    /** The extras of the screen from asked for last, after checking its class. */
    static Bundle opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // An intent without extras gives an empty Bundle, so getInt on it returns 0 instead of
        // failing.
        return intent.getExtras() == null ? new Bundle() : intent.getExtras();
    }

    private static String title(ViewGroup tile) {
        return ((TextView) tile.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void shortcutsOpenTheirSituationAndCategoriesTheirClass() throws Exception {
        // Account 10001's data gives four shortcut tiles and three category tiles.
        MainActivity main = home("10001");
        GridLayout shortcuts = main.findViewById(R.id.classGrid);
        assertEquals(4, shortcuts.getChildCount());
        assertEquals("剛加入", title((ViewGroup) shortcuts.getChildAt(0)));
        assertEquals("帶領團隊", title((ViewGroup) shortcuts.getChildAt(3)));
        // The third shortcut opens LearningActivity at index 1 and subIndex 2.
        shortcuts.getChildAt(2).performClick();
        Bundle learning = opened(main, LearningActivity.class);
        assertEquals(1, learning.getInt("index"));
        assertEquals(2, learning.getInt("subIndex"));

        GridLayout categories = main.findViewById(R.id.categoryGrid);
        assertEquals(3, categories.getChildCount());
        assertEquals("產品知識", title((ViewGroup) categories.getChildAt(1)));
        // A category opens SubClassActivity with its class number and its name.
        categories.getChildAt(1).performClick();
        Bundle subClass = opened(main, SubClassActivity.class);
        assertEquals(2, subClass.getInt("ClassNO"));
        assertEquals("產品知識", subClass.getString("Name"));
    }

    @Test
    public void hottestRecommendationsPageThreeThenLookMore() throws Exception {
        MainActivity main = home("10001");
        ViewPager pager = main.findViewById(R.id.viewPager2);
        // The four pages are three recommendations and a last page for looking at more.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("熱門推薦", ((TextView) main.findViewById(R.id.tv1)).getText().toString());
        View first = pager.getChildAt(0);
        assertEquals("學習包三", ((TextView) first.findViewById(R.id.txtRecommendTitle)).getText().toString());
        assertEquals("1堂課", ((TextView) first.findViewById(R.id.txtCourseQty)).getText().toString());
        first.performClick();
        Bundle detail = opened(main, RecommendationDetailListActivity.class);
        assertEquals(1, detail.getInt("Type"));
        assertEquals(33, detail.getInt("RecommendationNO"));
        // The last page shows zone2 and hides zone1, which marks it as the look-more page.
        // Clicking it opens LearningActivity at index 1.
        View more = pager.getChildAt(3);
        assertEquals(View.VISIBLE, more.findViewById(R.id.zone2).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.zone1).getVisibility());
        more.performClick();
        assertEquals(1, opened(main, LearningActivity.class).getInt("index"));
    }

    static void resume(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    @Test
    public void bannersOfEachTypeOpenTheirTargetAndScrollOnTheirOwn() throws Exception {
        MainActivity main = home("10001");
        ViewPager pager = main.findViewById(R.id.viewPager1);
        // The banner pager starts at item 50. Its own scrolling is checked at the end by waiting
        // for item 51.
        assertEquals(50, pager.getCurrentItem());
        View indicator = main.findViewById(R.id.indicator);
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The indicator measures three times 16 dp. At a density of 2 that is 96 pixels.
        assertEquals((int) (3 * 16 * main.getResources().getDisplayMetrics().density), indicator.getMeasuredWidth());
        Set<String> opened = new HashSet<>();
        // Each child page is clicked, and the results go into a set, so pages that open the same
        // target count once. An intent with no component is an outside link, recorded as action
        // and data. Otherwise the short class name and both numbers are recorded, with 0 for a
        // number that is absent.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            Bundle extras = intent.getExtras();
            opened.add(intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                    : intent.getComponent().getShortClassName() + " " + extras.getInt("CourseNO") + " " + extras.getInt("RecommendationNO"));
        }
        assertEquals(Set.of(Intent.ACTION_VIEW + " https://www.shop.example/news", ".VideoActivity 1001 0",
                ".RecommendationDetailListActivity 0 21"), opened);
        Await.until("the banner's own scroll", () -> pager.getCurrentItem() == 51);
    }

    @Test
    public void theQuestionnairePictureOpensTheListOrTheOneQuestionnaireOrHides() throws Exception {
        // With no questionnaire answered, the picture shows and opens the list.
        member("10002", "{}");
        MainActivity main = home("10002");
        View picture = main.findViewById(R.id.imgQuestionnaire);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals("情境學習", ((TextView) main.findViewById(R.id.tv2)).getText().toString());
        picture.performClick();
        opened(main, QuestionnaireListActivity.class);

        // With questionnaire 1 answered, the picture opens questionnaire 2 directly.
        member("10002", "{\"questionnaires\":{\"1\":{}}}");
        // Resuming reloads the home config, and the wait makes sure the new state has arrived
        // before the click.
        resume(main);
        Await.until("the home config", () -> main.pendingRequests == 0);
        picture.performClick();
        assertEquals(2, opened(main, QuestionnaireActivity.class).getInt("QuestionnaireNO"));

        // With both questionnaires answered the picture hides, and the text config the home loaded
        // is kept in AppPreferences.
        member("10002", "{\"questionnaires\":{\"1\":{},\"2\":{}}}");
        resume(main);
        Await.until("the home config", () -> main.pendingRequests == 0);
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals("推薦課程", Screens.prefs().getHomeTextConfig().getString("Str4"));
    }

    @Test
    public void scanSearchLatestAndEventButtonsAndTheBottomNav() throws Exception {
        MainActivity main = home("10001");
        // Buttons and screens pair by index, and null means iconMain asks for no screen. Only
        // iconLearn and iconMy, at index 5 and 6, finish the home.
        int[] buttons = {R.id.imgScan, R.id.imgSearch, R.id.latestCourse, R.id.event, R.id.iconMain, R.id.iconLearn, R.id.iconMy};
        Class<?>[] screens = {QrScanActivity.class, SearchActivity.class, LearningActivity.class, NewClassActivity.class,
                null, LearningActivity.class, MyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i] == null ? null : screens[i].getName(), Screens.asked(main));
            assertEquals(i >= 5, main.isFinishing());
            // Takes the started intent off the queue so the next button's check sees only its own.
            shadowOf(main).getNextStartedActivity();
        }
    }

    @Test
    public void onResumeAPushedRecommendationOpensOnceThenTheQueuedPage() throws Exception {
        AppPreferences prefs = Screens.prefs();
        // A pushed recommendation and a queued page are both set before the home opens.
        prefs.setGcmTypeAndNo(3, 21);
        prefs.setGoPage(VideoActivity.class.getName());
        Bundle page = new Bundle();
        page.putInt("CourseNO", 1001);
        prefs.setGoPageBundle(page);
        MainActivity main = home("10001");
        // Robolectric hands back the most recently started screen first, so the queued
        // VideoActivity was started after the pushed RecommendationDetailListActivity.
        assertEquals(1001, opened(main, VideoActivity.class).getInt("CourseNO"));
        Bundle detail = opened(main, RecommendationDetailListActivity.class);
        // The detail screen is opened with type 2 for the push type 3 set above.
        assertEquals(2, detail.getInt("type"));
        assertEquals(21, detail.getInt("RecommendationNO"));

        // Each is opened only once: a second resume opens nothing, and the queued page has been
        // cleared.
        resume(main);
        assertEquals(null, Screens.asked(main));
        assertEquals("", prefs.getGoPage());

        // A push of type 1 opens nothing on resume, yet its type is still cleared.
        prefs.setGcmTypeAndNo(1, 21);
        resume(main);
        assertEquals(null, Screens.asked(main));
        assertTrue(!prefs.hasGcmType());
    }

    @Test
    public void withoutBannersOrHottestRecommendationsTheirSectionsHide() throws Exception {
        JsonObject home = StandInServer.data().getAsJsonObject("home");
        // put records undo steps, so the emptied lists come back for later tests.
        put(home, "hottestTypes", new JsonArray());
        put(home, "banners", new JsonArray());
        MainActivity main = home("10001");
        // Without data, the banner and the hottest sections both hide, and the loading dialog is
        // closed.
        assertEquals(View.GONE, main.findViewById(R.id.view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.zone4).getVisibility());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
