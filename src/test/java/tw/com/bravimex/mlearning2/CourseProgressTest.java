/*
 * Checks the package list, achievement and badge screens against StandInServer data seeded for
 * each account. Preferences set before opening a screen control the first-year,
 * first-recommendation and bonus-role values that the lock rules read. Rows are awaited with
 * CourseScreens.rows and read column by column, and icon tells which drawable resource a status
 * image came from. lastLockedPackageSaysWhy is package-visible and takes the screen class and list
 * id, so another screen's test can run the same check. It adds packages to the shared data for its
 * run and restores them in finally.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.bravimex.mlearning2.CourseScreens.column;
import static tw.com.bravimex.mlearning2.CourseScreens.courses;
import static tw.com.bravimex.mlearning2.CourseScreens.open;
import static tw.com.bravimex.mlearning2.CourseScreens.rows;
import static tw.com.bravimex.mlearning2.CourseScreens.started;
import static tw.com.bravimex.mlearning2.CourseScreens.text;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import testing.Await;
import testing.Screens;

/** Learning packages by their unlock rules, the achievement summary, badges and certifications. */
@RunWith(RobolectricTestRunner.class)
public class CourseProgressTest {

    /**
     * Robolectric's drawable shadow remembers the resource id the drawable was created from, so a
     * status icon can be compared with R.drawable constants.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void packagesOpenByTheUnlockRulesAndALockedOneSaysWhy() {
        // No learned courses, first year, first recommendation not done and role 0: only the first
        // package should be open, and the second should be locked with a reason.
        courses("10003", "learned");
        Screens.signIn("10003");
        Screens.prefs().setIsFirstYear(true);
        Screens.prefs().setIsFirstRecommendation(false);
        Screens.prefs().setRoleByBonusNow(0);
        PackageActivity screen = open("10003", PackageActivity.class);
        ViewGroup list = rows(screen, R.id.item_container, 3);
        assertEquals("學習包一,學習包二,學習包三", column(list, R.id.package_name));
        assertEquals("0/1堂,共2堂,共1堂", column(list, R.id.course));
        assertEquals(R.drawable.ic_done_gray, icon(list.getChildAt(0), R.id.status));
        assertEquals(R.drawable.ic_lock, icon(list.getChildAt(1), R.id.status));
        // A locked row hides its progress bar.
        assertFalse(list.getChildAt(1).findViewById(R.id.bar_background).isShown());

        // A tap on a locked row gives an alert instead of opening it; a tap on the open row starts
        // the detail list with RecommendationNO 31.
        list.getChildAt(1).performClick();
        assertEquals("完成第一次推薦來開啟學習包", Screens.alert());
        list.getChildAt(0).performClick();
        assertEquals(31, started(screen, RecommendationDetailListActivity.class).getInt("RecommendationNO"));
    }

    @Test
    public void achievementSumsTheLearnedCoursesPerClass() {
        // Both 1001 and 1002 count toward the first class: 2 of 4 is 50.00%, and 2 of 4+2+1 = 7 is
        // 28.57% overall.
        courses("10001", "learned", 1001, 1002);
        AchievementActivity screen = open("10001", AchievementActivity.class);
        ViewGroup list = rows(screen, R.id.listContainer, 3);
        assertEquals("領導力,產品知識,經營技巧", column(list, R.id.txtItem));
        assertEquals("(2/4),(0/2),(0/1)", column(list, R.id.txtQty));
        assertEquals("50.00%,0.00%,0.00%", column(list, R.id.txtPercent));
        assertEquals("28.57%", text(screen, R.id.txtAllPercent));
    }

    @Test
    public void badgesAndCertificationsAreTheEarnedOnesAndNotRepeatedOnResume() {
        courses("10001", "learned", 1001, 1002);
        ActivityController<BadgeAndCertificationActivity> controller = CourseScreens.build("10001", BadgeAndCertificationActivity.class);
        BadgeAndCertificationActivity screen = controller.get();
        ViewGroup classes = rows(screen, R.id.badgeContainer, 3);
        ViewGroup communication = (ViewGroup) ((ViewGroup) classes.getChildAt(0).findViewById(R.id.subContainer)).getChildAt(0);
        ViewGroup grid = communication.findViewById(R.id.gridContainer);
        assertEquals("溝通", text(communication, R.id.titleSub));
        // column gives an empty string for cells without text, so the grid has four cells and the
        // last two are blank.
        assertEquals("傾聽,表達,,", column(grid, R.id.titleThird));
        // The second third-class title is drawn in grey 0xFFC1C1C1, apart from the first one.
        assertEquals(0xFFC1C1C1, ((android.widget.TextView) grid.getChildAt(1).findViewById(R.id.titleThird)).getCurrentTextColor());
        Await.settle(300);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.listContainer2)).getChildCount());

        courses("10001", "learned", 1001, 1002, 1004);
        // Adding 1004 and then pausing and resuming makes the screen reload, so the certification
        // list should gain its one row.
        controller.pause().resume();
        screen.findViewById(R.id.btnCertifications).performClick();
        ViewGroup certified = rows(screen, R.id.listContainer2, 1);
        assertEquals("領導力", text(certified.getChildAt(0), R.id.title));
        assertEquals(1, ((ViewGroup) certified.getChildAt(0).findViewById(R.id.subContainer)).getChildCount());
        // After waiting for 3 badge rows, the settle checks that the resume did not append a
        // second set, and the badge list is hidden while certifications show.
        rows(screen, R.id.badgeContainer, 3);
        Await.settle(300);
        assertEquals(3, classes.getChildCount());
        assertFalse(classes.isShown());
    }

    @Test
    public void theLastLockedPackageSaysWhy() {
        lastLockedPackageSaysWhy(PackageActivity.class, R.id.item_container);
    }

    /** With eight packages and a role below the last's, a tap on the screen's last package row gives its reason. */
    static void lastLockedPackageSaysWhy(Class<? extends Activity> screen, int listId) {
        // The recommendations array is deep-copied and five type-3 packages, 34 to 38, each
        // holding course 1001, are added, which makes eight rows. The untouched original is put
        // back in finally, and role 7 is set below what the eighth package needs.
        JsonObject data = StandInServer.data().getAsJsonObject("courses");
        JsonArray kept = data.getAsJsonArray("recommendations");
        JsonArray packages = kept.deepCopy();
        for (int no = 34; no <= 38; no++) {
            packages.add(JsonParser.parseString("{\"RecommendationNO\":" + no + ",\"Type\":3,\"Title\":\"學習包" + no + "\",\"Courses\":[1001]}"));
        }
        data.add("recommendations", packages);
        try {
            courses("10003", "learned");
            Screens.signIn("10003");
            Screens.prefs().setRoleByBonusNow(7);
            ViewGroup list = rows(open("10003", screen), listId, 8);
            list.getChildAt(7).performClick();
            assertEquals("成為EBB來開啟學習包", Screens.alert());
        } finally {
            data.add("recommendations", kept);
        }
    }
}
