/*
 * Tests the account's own course lists through the CourseScreens helpers. courses sets one of an
 * account's lists on StandInServer, open starts a screen for an account, rows takes a list
 * container with its expected row count, and column joins one field of each row with commas. Each
 * test sets the data, opens the screen, and checks the rows and the screen a row opens.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tw.com.bravimex.mlearning2.CourseScreens.column;
import static tw.com.bravimex.mlearning2.CourseScreens.courses;
import static tw.com.bravimex.mlearning2.CourseScreens.open;
import static tw.com.bravimex.mlearning2.CourseScreens.rows;
import static tw.com.bravimex.mlearning2.CourseScreens.started;
import static tw.com.bravimex.mlearning2.CourseScreens.text;

import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testing.Screens;

/** The account's own lists: favourites, play list, courses being learned and learned, the newcomer's starter list. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {

    @Test
    public void favoritesAndPlayListAreTheAccountsOwn() {
        // Favorites keep the order given, 1003 then 1001. Because 1001 is also learned, the second
        // row shows the learned mark instead of the length.
        courses("10001", "favorites", 1003, 1001);
        courses("10001", "playList", 1004);
        courses("10001", "learned", 1001);
        MyFavoriteActivity favorites = open("10001", MyFavoriteActivity.class);
        ViewGroup list = rows(favorites, R.id.course_container, 2);
        assertEquals("簡報入門,傾聽的技巧", column(list, R.id.tv_course_title));
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_learned).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.tv_length).isShown());
        list.getChildAt(0).performClick();
        // The first row is 1003, so it opens VideoActivity for that course.
        assertEquals(1003, started(favorites, VideoActivity.class).getInt("CourseNO"));

        MyPlayListActivity playList = open("10001", MyPlayListActivity.class);
        assertEquals("團隊合作", column(rows(playList, R.id.course_container, 1), R.id.tv_course_title));
        assertEquals("00:01:00", column(rows(playList, R.id.course_container, 1), R.id.tv_length));
    }

    @Test
    public void coursesBeingLearnedAndLearned() {
        // Both 1001 and 1002 have progress, but 1002 is learned. So the learning list has one row,
        // for 1001, and the learned list has one row, for 1002.
        courses("10001", "learned", 1002);
        JsonObject progress = new JsonObject();
        progress.addProperty("1001", 12);
        progress.addProperty("1002", 20);
        CourseScreens.member("10001").add("progress", progress);
        CurrentlyLearningActivity learning = open("10001", CurrentlyLearningActivity.class);
        ViewGroup list = rows(learning, R.id.containerContent, 1);
        assertEquals("傾聽的技巧", column(list, R.id.videoTitle));
        assertEquals("王大明/n資深講師", column(list, R.id.videoLecturer));
        list.getChildAt(0).performClick();
        assertEquals(1001, started(learning, VideoActivity.class).getInt("CourseNO"));

        LearnedActivity learned = open("10001", LearnedActivity.class);
        ViewGroup done = rows(learned, R.id.containerContent, 1);
        assertEquals("同理心", column(done, R.id.videoTitle));
        assertTrue(done.getChildAt(0).findViewById(R.id.videoLearned).isShown());
    }

    @Test
    public void newcomerQuizAnswersChooseTheStarterList() {
        // 10003 is the newcomer. Each answer adds its option number to the path, so option1,
        // option2, option1 gives 121.
        TestActivity quiz = open("10003", TestActivity.class);
        assertEquals("否", text(quiz, R.id.option2));
        quiz.findViewById(R.id.option1).performClick();
        assertEquals("我了解並認同\n安麗的事業\n願意分享\n給親朋好友", text(quiz, R.id.question));
        quiz.findViewById(R.id.option2).performClick();
        assertEquals("我已經\n購買及推薦\n安麗的產品", text(quiz, R.id.question));
        quiz.findViewById(R.id.option1).performClick();
        assertTrue(quiz.findViewById(R.id.resultLayout).isShown());
        assertFalse(quiz.findViewById(R.id.testLayout).isShown());
        assertEquals("121", Screens.prefs().getQuestionnairePath());
        // Waits for the member entry on StandInServer to receive the path. The has check keeps the
        // wait from failing while the field is still absent.
        testing.Await.until("the answers sent", () -> "121".equals(CourseScreens.member("10003").has("QuestionnairePath")
                ? CourseScreens.member("10003").get("QuestionnairePath").getAsString() : null));
        quiz.findViewById(R.id.backToSystem).performClick();
        started(quiz, FreshManStartupListActivity.class);

        FreshManStartupListActivity starter = open("10003", FreshManStartupListActivity.class);
        assertEquals("團隊合作,同理心", column(rows(starter, R.id.containerContent, 2), R.id.videoTitle));
        // The starter list is requested with the stored path, which selects the two courses shown.
        assertEquals("121", StandInServer.last("GetFreshManStartupList.ashx").param("QuestionnairePath"));
    }
}
