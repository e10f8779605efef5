package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tw.com.bravimex.mlearning2.CourseScreens.column;
import static tw.com.bravimex.mlearning2.CourseScreens.courses;
import static tw.com.bravimex.mlearning2.CourseScreens.open;
import static tw.com.bravimex.mlearning2.CourseScreens.rows;
import static tw.com.bravimex.mlearning2.CourseScreens.shown;
import static tw.com.bravimex.mlearning2.CourseScreens.started;
import static tw.com.bravimex.mlearning2.CourseScreens.text;
import static tw.com.bravimex.mlearning2.CourseScreens.viewed;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import testing.Await;
import testing.Screens;

/** Recommendations: their detail lists, the indicator cards and the MpingX landing screen. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

    @Test
    public void recommendationListsItsCoursesPlaysAllAndSharesItsLink() {
        // Marks course 1002 as learned for member 10001. That is why the second row shows its
        // viewed marker.
        courses("10001", "learned", 1002);
        RecommendationDetailListActivity screen = open("10001", RecommendationDetailListActivity.class, "RecommendationNO", 21);
        ViewGroup list = rows(screen, R.id.lin_list, 2);
        assertEquals("本週推薦", text(screen, R.id.tv_title));
        assertEquals("傾聽的技巧,同理心", column(list, R.id.tv_course_title));
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_viewed).isShown());
        list.getChildAt(0).performClick();
        assertEquals(1001, started(screen, VideoActivity.class).getInt("CourseNO"));
        // Play all hands the recommendation number, not a course, to the recommendation video
        // screen.
        screen.findViewById(R.id.btn_play).performClick();
        assertEquals(21, started(screen, RecommendationVideoActivity.class).getInt("RecommendationNO"));

        screen.findViewById(R.id.btn_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog's copy button puts the recommendation link, with its number as a query
        // parameter, on the clipboard and toasts a confirmation.
        share.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.example/recommendation?RecommendationNO=21", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("連結已複製", Screens.toast());
    }

    @Test
    public void anLmsCourseOpensItsLinkAndHidesPlayAll() {
        // Recommendation 41 holds an LMS course. Play all is hidden, and tapping that course's row
        // opens its quiz address rather than the video screen.
        RecommendationDetailListActivity screen = open("10001", RecommendationDetailListActivity.class, "RecommendationNO", 41);
        ViewGroup list = rows(screen, R.id.lin_list, 2);
        assertFalse(shown(screen, R.id.btn_play));
        list.getChildAt(1).performClick();
        assertEquals("https://lms.example/quiz/1006", viewed(screen));

        // Recommendation 43 is refused: a toast shows and no rows are added.
        RecommendationDetailListActivity closed = open("10001", RecommendationDetailListActivity.class, "RecommendationNO", 43);
        Await.until("the refusal", () -> "無閱讀權限或無此課程！".equals(Screens.toast()));
        assertEquals(0, ((ViewGroup) closed.findViewById(R.id.lin_list)).getChildCount());
    }

    @Test
    public void indicatorCardsTwoARowOpenTheirRecommendation() {
        IndicatorActivity screen = open("10001", IndicatorActivity.class);
        ViewGroup grid = rows(screen, R.id.containerContent, 2);
        // Each child of the grid is a row ViewGroup. The first row's children at index 0 and 2 are
        // checked as cards.
        ViewGroup first = (ViewGroup) grid.getChildAt(0);
        assertEquals("營養指標", text(first.getChildAt(0), R.id.attrTitle));
        assertEquals("團隊合作", text(first.getChildAt(2), R.id.attrDescription));
        assertEquals("經營指標", text(((ViewGroup) grid.getChildAt(1)).getChildAt(0), R.id.attrTitle));
        // The cards come from the banner list requested with Type 4.
        assertEquals("4", StandInServer.last("GetOthersBannerList.ashx").param("Type"));
        first.getChildAt(2).performClick();
        // Tapping a card opens its recommendation's detail list, 42 for this one.
        assertEquals(42, started(screen, RecommendationDetailListActivity.class).getInt("RecommendationNO"));
        screen.findViewById(R.id.buttonChecPoints).performClick();
        // The points button hands a points page address to viewed().
        assertEquals("https://www.shop.example/MobileWeb/MobileMyPoints.aspx", viewed(screen));
    }

    @Test
    public void mpingXShowsBannersClassesProgressRecommendationsAndTheMarketForNonPartners() {
        // No learned courses, so every package's done count starts at 0.
        courses("10001", "learned");
        Screens.signIn("10001");
        // An empty identity makes the member a non-partner, which is what lets the market button
        // appear.
        Screens.prefs().setIdentity("");
        Screens.prefs().setIsFirstYear(false);
        Screens.prefs().setIsFirstRecommendation(true);
        Screens.prefs().setRoleByBonusNow(4);
        MpingXActivity screen = open("10001", MpingXActivity.class);
        ViewGroup progress = rows(screen, R.id.course_container, 3);
        assertEquals("學習包一,學習包二,學習包三", column(progress, R.id.tv_title));
        // The first package shows only its total of 1 lesson. The others show done over total, 0/2
        // and 0/1.
        assertEquals("共1堂,0/2堂,0/1堂", column(progress, R.id.tv_progress));
        ViewGroup recommended = rows(screen, R.id.layout_recommend, 1);
        assertEquals("0/2堂", column(recommended, R.id.tv_recommend_progress));
        // The market button appears only after loading ends, so it is awaited.
        Await.until("the market button", () -> shown(screen, R.id.btn_open_market));

        // The single banner_container child holds a ViewPager with three cards.
        ViewPager cards = ((ViewGroup) rows(screen, R.id.banner_container, 1).getChildAt(0)).findViewById(R.id.viewPager);
        assertEquals(3, cards.getAdapter().getCount());
        View banner = rows(screen, R.id.container_banners, 1).getChildAt(0);

        progress.getChildAt(1).performClick();
        assertEquals(32, started(screen, RecommendationDetailListActivity.class).getInt("RecommendationNO"));
        recommended.getChildAt(0).performClick();
        Bundle recommendation = started(screen, RecommendationDetailListActivity.class);
        assertEquals(21, recommendation.getInt("RecommendationNO"));
        // A recommended row opens its detail list with Type 2 as well as its number.
        assertEquals(2, recommendation.getInt("Type"));
        banner.performClick();
        // The banner opens a system list named by its text, and the first card opens class 1.
        assertEquals("新人系統", started(screen, SystemListActivity.class).getString("Name"));
        cards.getChildAt(0).performClick();
        assertEquals(1, started(screen, SubClassActivity.class).getInt("ClassNO"));
        screen.findViewById(R.id.btn_open_market).performClick();
        assertEquals("https://shop.example/market", viewed(screen));
        screen.findViewById(R.id.btn_lite).performClick();
        started(screen, NewClassActivity.class);
    }

    @Test
    public void aPartnerSeesNoMarketButton() {
        Screens.signIn("10002");
        // With identity 7788 stored, the partner check sends the account as DistNo and 7788 as
        // Last4.
        Screens.prefs().setIdentity("7788");
        MpingXActivity screen = open("10002", MpingXActivity.class);
        Await.until("the partner check", () -> StandInServer.last("PaiCheck.ashx") != null
                && "10002".equals(StandInServer.last("PaiCheck.ashx").param("DistNo")));
        // The 500 ms settle gives the market button time to appear, so its absence is not just a
        // late load.
        Await.settle(500);
        assertFalse(shown(screen, R.id.btn_open_market));
        assertEquals("7788", StandInServer.last("PaiCheck.ashx").param("Last4"));
    }

    @Test
    public void mpingXsLastLockedPackageSaysWhy() {
        // Runs the shared locked-package check against this screen's course_container.
        CourseProgressTest.lastLockedPackageSaysWhy(MpingXActivity.class, R.id.course_container);
    }
}
