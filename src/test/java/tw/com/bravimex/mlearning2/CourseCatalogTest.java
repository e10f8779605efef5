/*
 * Walks the course catalogue screens with Robolectric, each test opening a screen for member 10001
 * through CourseScreens.open. It checks the rows the screen fills from the server's data, then the
 * extras of the screen that a click starts. rows gives a container expected to hold the given
 * number of children. The expected column strings list one view's text per row, comma-separated,
 * so empty texts leave empty fields, as in 傾聽,表達,,. Tests that need learned courses set them with
 * courses before the screen opens.
 */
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

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import testing.Await;
import testing.Screens;

/** The course catalogue: classes down to courses, systems, hot courses and search. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogTest {

    @Test
    public void subClassTilesOpenTheQuestionnaireOrTheCourses() {
        // Course 1001 is marked learned and the member's questionnaires entry is dropped before
        // the screen opens, so the screen loads the data in this state.
        courses("10001", "learned", 1001);
        CourseScreens.member("10001").remove("questionnaires");
        SubClassActivity screen = open("10001", SubClassActivity.class, "ClassNO", 1, "Name", "領導力");
        ViewGroup tiles = rows(screen, R.id.subclass_container, 2);
        assertEquals("領導力", text(screen, R.id.title));
        assertEquals("溝通,團隊", column(tiles, R.id.name));
        assertEquals("尚有2堂課,尚有1堂課", column(tiles, R.id.desc));

        // The two tiles route differently: the first starts the questionnaire screen, the second
        // the course list for sub-class 12 with its name.
        tiles.getChildAt(0).performClick();
        assertEquals(1, started(screen, QuestionnaireActivity.class).getInt("QuestionnaireNO"));
        tiles.getChildAt(1).performClick();
        Bundle list = started(screen, ClassListActivity.class);
        assertEquals(12, list.getInt("SubClassNO"));
        assertEquals("團隊", list.getString("Name"));
    }

    @Test
    public void thirdClassListsClassesAndItsBadgesTab() {
        courses("10001", "learned", 1001, 1002);
        ThirdClassActivity screen = open("10001", ThirdClassActivity.class, "SubClassNO", 11, "SubClassName", "溝通");
        ViewGroup classes = rows(screen, R.id.classes, 2);
        assertEquals("傾聽,表達", column(classes, R.id.className));
        // Four badge rows but only two names; the last two rows have empty names, hence the
        // trailing commas.
        ViewGroup badges = rows(screen, R.id.badges, 4);
        assertEquals("傾聽,表達,,", column(badges, R.id.badgeName));
        assertFalse(shown(screen, R.id.certification));

        // The second tab swaps the visible list from classes to badges, and the class rows still
        // answer performClick while hidden.
        screen.findViewById(R.id.tabBtn2).performClick();
        assertTrue(shown(screen, R.id.badgesScroll));
        assertFalse(shown(screen, R.id.classes));
        classes.getChildAt(1).performClick();
        Bundle list = started(screen, ClassListActivity.class);
        assertEquals(112, list.getInt("ThirdClassNO"));
        assertEquals("表達", list.getString("Name"));
    }

    @Test
    public void classListSortsByItsChoicesAndHidesLearnedCourses() {
        courses("10001", "learned", 1001);
        ClassListActivity screen = open("10001", ClassListActivity.class, "ThirdClassNO", 111, "Name", "傾聽");
        ViewGroup list = rows(screen, R.id.containerClassList, 2);
        assertEquals("傾聽", text(screen, R.id.caption));
        assertEquals("先看完傾聽的技巧", text(screen, R.id.courseBulletin));
        assertEquals("傾聽的技巧,同理心", column(list, R.id.videoTitle));
        assertTrue(list.getChildAt(0).findViewById(R.id.videoLearned).isShown());

        Spinner sort = screen.findViewById(R.id.dropFilter);
        // Expected order for each spinner position. Looping from 5 down makes the first
        // setSelection differ from the starting position 0, and the orders alternate, so every
        // step changes the list.
        String[] expected = {"傾聽的技巧,同理心", "同理心,傾聽的技巧", "傾聽的技巧,同理心", "同理心,傾聽的技巧", "傾聽的技巧,同理心", "同理心,傾聽的技巧"};
        for (int position = 5; position >= 0; position--) {
            sort.setSelection(position);
            // The settle lets the selection listener run before the column is read.
            Await.settle(50);
            assertEquals("sort " + position, expected[position], column(list, R.id.videoTitle));
        }
        // After the toggle only 同理心 remains, the course not marked learned, and its click starts
        // course 1002.
        screen.findViewById(R.id.toggleShowAll).performClick();
        assertEquals("同理心", column(list, R.id.videoTitle));
        list.getChildAt(0).performClick();
        assertEquals(1002, started(screen, VideoActivity.class).getInt("CourseNO"));
    }

    @Test
    public void newClassListsTheHotCourses() {
        NewClassActivity screen = open("10001", NewClassActivity.class);
        ViewGroup list = rows(screen, R.id.item_container, 3);
        assertEquals("傾聽的技巧,簡報入門,認識維生素", column(list, R.id.name));
        // Checks the request itself: the list must come from a CourseQuery.ashx call with Hot set
        // to true.
        assertEquals("true", StandInServer.last("CourseQuery.ashx").param("Hot"));
        list.getChildAt(1).performClick();
        assertEquals(1003, started(screen, VideoActivity.class).getInt("CourseNO"));
    }

    @Test
    public void systemsOfABannerOpenTheirCoursesAndPlayAll() {
        SystemListActivity systems = open("10001", SystemListActivity.class, "SystemBannerNO", 1, "Name", "新人系統");
        // All systems sit as children of a single row, so each tile is reached through that row's
        // children.
        ViewGroup row = (ViewGroup) rows(systems, R.id.container, 1).getChildAt(0);
        assertEquals("新人系統", text(systems, R.id.headerName));
        assertEquals("起步系統", text(row.getChildAt(0), R.id.name));
        assertEquals("表達系統", text(row.getChildAt(2), R.id.name));
        row.getChildAt(0).performClick();
        Bundle extras = started(systems, SystemDetailListActivity.class);

        // Opened with the extras the click produced, chaining the two screens as the app would.
        SystemDetailListActivity detail = open("10001", SystemDetailListActivity.class, "SystemNO", extras.getInt("SystemNO"), "Name", extras.getString("Name"));
        ViewGroup list = rows(detail, R.id.item_container, 2);
        assertEquals("起步系統", text(detail, R.id.title));
        assertEquals("傾聽的技巧,團隊合作", column(list, R.id.video_title));
        // The mark view plays the whole system, starting RecommendationVideoActivity with the
        // system number and title.
        detail.findViewById(R.id.mark).performClick();
        Bundle play = started(detail, RecommendationVideoActivity.class);
        assertEquals(1, play.getInt("SystemNO"));
        assertEquals("起步系統", play.getString("Title"));
    }

    @Test
    public void searchSuggestsMatchesAsTheUserTypesAndAsksTheServerForATerm() {
        SearchActivity screen = open("10001", SearchActivity.class);
        EditText box = screen.findViewById(R.id.search_edit);
        ViewGroup recommended = rows(screen, R.id.recommend_list, 2);
        rows(screen, R.id.popular_list, 2);
        // Typed text is only matched once the course list has loaded, so the test waits for the
        // screen's courses field first.
        Await.until("the course list", () -> screen.courses != null);
        box.requestFocus();
        assertTrue(shown(screen, R.id.suggestions_scroll));

        // A single character already narrows the suggestions to one row.
        box.setText("簡");
        ViewGroup results = rows(screen, R.id.search_result, 1);
        assertEquals("簡報入門", ((android.widget.TextView) results.getChildAt(0)).getText().toString());
        assertTrue(shown(screen, R.id.search_result_scroll));
        results.getChildAt(0).performClick();
        assertEquals(1003, started(screen, VideoActivity.class).getInt("CourseNO"));

        // Clearing empties the box and hides the results, leaving the recommended list to be
        // clicked next.
        screen.findViewById(R.id.search_clear).performClick();
        assertEquals("", box.getText().toString());
        assertFalse(shown(screen, R.id.search_result_scroll));
        // A recommended term starts SearchResultActivity with that term as the keyword rather than
        // opening a course.
        recommended.getChildAt(0).performClick();
        String keyword = started(screen, SearchResultActivity.class).getString("Keyword");
        assertEquals("傾聽", keyword);

        SearchResultActivity result = open("10001", SearchResultActivity.class, "Keyword", keyword);
        assertEquals("傾聽的技巧", column(rows(result, R.id.main_container, 1), R.id.video_title));
    }

    @Test
    public void searchTypedWithoutTheCourseListShowsNoMatches() {
        // With a token the server does not accept, the screen gets the relogin alert instead of
        // the course list.
        Screens.prefs().setToken("token-expired");
        SearchActivity screen = Screens.start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        Await.until("the relogin alert", () -> "登入逾時，請重新登入。".equals(Screens.alert()));
        // The alert is dismissed through its neutral button, and then the box is typed into.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("簡");
        assertTrue(shown(screen, R.id.search_result_scroll));
        // The results area shows but stays empty, because with no course list there is nothing to
        // match.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.search_result)).getChildCount());
    }
}
