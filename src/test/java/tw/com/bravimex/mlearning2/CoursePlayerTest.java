/*
 * Drives the course video screens under Robolectric against the StandInServer data and checks both
 * what they show and what they send back. Each test seeds the member's lists or scores through
 * CourseScreens and opens a screen with its extras. It then uses play to fire the media player's
 * prepared callback and tap the control panel, and only after that seeks, completes or taps. Tests
 * that edit the shared course data put it back in a finally block. destroyThePlayers tears down
 * every built screen so no player outlives its test. Asynchronous replies are waited for with
 * Await.until, and Await.settle gives time for something that must not happen.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.bravimex.mlearning2.CourseScreens.column;
import static tw.com.bravimex.mlearning2.CourseScreens.courses;
import static tw.com.bravimex.mlearning2.CourseScreens.member;
import static tw.com.bravimex.mlearning2.CourseScreens.open;
import static tw.com.bravimex.mlearning2.CourseScreens.rows;
import static tw.com.bravimex.mlearning2.CourseScreens.shown;
import static tw.com.bravimex.mlearning2.CourseScreens.text;
import static tw.com.bravimex.mlearning2.CourseScreens.viewed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tw.com.bravimex.mlearning2.misc.CustomScreenVideoView;
import standin.StandInServer;
import testing.Await;
import testing.Screens;

/** The course players: VideoActivity, RecommendationVideoActivity and their base CourseVideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayerTest {

    /**
     * Runs after every test; CourseScreens.destroyAll pauses, stops and destroys each built
     * controller, so one test's player timers cannot keep firing requests into the next test.
     */
    @After
    public void destroyThePlayers() {
        CourseScreens.destroyAll();
    }

    /** Waits for the player's video, then prepares and starts it as the media player and the user would. */
    private static CustomScreenVideoView play(Activity screen, int id, String uri) {
        CustomScreenVideoView video = screen.findViewById(id);
        // The URI is set only once the course reply has arrived, so waiting for it ensures a
        // source exists before the prepared callback is fired.
        Await.until("the video", () -> uri.equals(shadowOf(video).getVideoURIString()));
        // Robolectric's video view never prepares by itself, so the captured listener is called
        // directly, with null for the media player it does not use here.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Preparing alone does not start playback; the tap on the control panel does, and the
        // assert checks that both steps together leave the video playing.
        screen.findViewById(R.id.panel_video_control).performClick();
        assertTrue(video.isPlaying());
        return video;
    }

    /**
     * Removes the course's entry from every member's scores object, skipping members that have
     * none, so its average starts at 0; for example noScores(1003) lets ratingAvg read "0" before
     * the first vote.
     */
    private static void noScores(int courseNo) {
        for (java.util.Map.Entry<String, JsonElement> m : StandInServer.data().getAsJsonObject("courses").getAsJsonObject("members").entrySet()) {
            JsonObject scores = m.getValue().getAsJsonObject().getAsJsonObject("scores");
            if (scores != null) {
                scores.remove(String.valueOf(courseNo));
            }
        }
    }

    /**
     * The latest dialog must be the share dialog; its copy button puts the link on the clipboard,
     * and the first item of the primary clip is read back as text.
     */
    private static String copiedShareLink(Activity screen) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCopy).performClick();
        return ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void videoShowsTheCourseAndItsQuizAtItsTime() {
        // Course 1001 in the learned list is what should make the learned mark visible.
        courses("10003", "learned", 1001);
        VideoActivity screen = open("10003", VideoActivity.class, "CourseNO", 1001);
        Await.until("the course", () -> text(screen, R.id.title).length() > 0);
        assertTrue(shown(screen, R.id.learned));
        assertEquals("傾聽的技巧", text(screen, R.id.webTitle));
        assertEquals("王大明\n資深講師", text(screen, R.id.lecturer));
        assertEquals("學會專心聽", text(screen, R.id.description));
        assertTrue(shown(screen, R.id.downloadBtn));
        // Index 2 of the tab strip is the third tab, which must stay hidden for this course.
        assertFalse(((ViewGroup) ((TabLayout) screen.findViewById(R.id.videoTabLayout)).getChildAt(0)).getChildAt(2).isShown());

        CustomScreenVideoView video = play(screen, R.id.videoView3, "https://app.example/api/GetVideo.ashx?Id=v1001");
        // 3000 ms reaches the first question's show time, and the player must pause for it.
        video.seekTo(3000);
        Await.until("the question", () -> shown(screen, R.id.questionContainer));
        assertFalse(video.isPlaying());
        assertEquals("Q:傾聽時最重要的是？", text(screen, R.id.question));
        assertFalse(shown(screen, R.id.option3));
        // A wrong choice opens the answer panel; continueBtn goes back to the same question for
        // another try.
        screen.findViewById(R.id.option1).performClick();
        assertTrue(shown(screen, R.id.answerContainer));
        screen.findViewById(R.id.continueBtn).performClick();
        // The second choice is the right one, so the wrong-answer panel is hidden and the
        // correct-answer panel appears.
        screen.findViewById(R.id.option2).performClick();
        assertFalse(shown(screen, R.id.answerContainer));
        assertTrue(shown(screen, R.id.correctAnswerContainer));
        screen.findViewById(R.id.reviewBtn).performClick();
        assertFalse(shown(screen, R.id.questionContainer));
        assertTrue(video.isPlaying());
        // After 1.2 s of playing near the same show time, the answered question must not come
        // back.
        Await.settle(1200);
        assertFalse(shown(screen, R.id.questionContainer));
    }

    @Test
    public void leavingTheVideoBeforeItsCourseArrivesIsNoCrash() {
        synchronized (StandInServer.RECEIVED) { // the server takes no request until the user has left
            CourseScreens.build("10003", VideoActivity.class, "CourseNO", 1001);
            CourseScreens.destroyAll();
        }
        // Once the lock is released the request is taken; the settle lets its reply reach the
        // destroyed screen, and the test passes if nothing throws.
        Await.until("the course asked for", () -> StandInServer.last("GetCourse.ashx") != null);
        Await.settle(1000);
    }

    @Test
    public void aTwoOptionQuestionAfterAFourOptionOneHidesTheOldOptions() {
        // Course 1001 is looked up in the shared array, so its original CourseExam can be kept and
        // restored afterwards.
        JsonObject course = null;
        for (JsonElement c : StandInServer.data().getAsJsonObject("courses").getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("CourseNO").getAsInt() == 1001) {
                course = c.getAsJsonObject();
            }
        }
        JsonElement kept = course.get("CourseExam");
        // A four-option question at 3 s followed by a two-option one at 6 s, whose empty Option3
        // and Option4 must leave those buttons hidden.
        course.add("CourseExam", JsonParser.parseString("[{\"WhenToShow\":\"00:00:03\",\"Question\":\"一\",\"Option1\":\"a\","
                + "\"Option2\":\"b\",\"Option3\":\"c\",\"Option4\":\"d\",\"Answer\":\"Option4\"},{\"WhenToShow\":\"00:00:06\","
                + "\"Question\":\"二\",\"Option1\":\"e\",\"Option2\":\"f\",\"Option3\":\"\",\"Option4\":\"\",\"Answer\":\"Option1\"}]"));
        try {
            VideoActivity screen = open("10003", VideoActivity.class, "CourseNO", 1001);
            CustomScreenVideoView video = play(screen, R.id.videoView3, "https://app.example/api/GetVideo.ashx?Id=v1001");
            video.seekTo(3000);
            Await.until("the first question", () -> shown(screen, R.id.questionContainer));
            assertTrue(shown(screen, R.id.option4));
            // Option4 is the first question's answer; reviewBtn then closes the question and
            // resumes playback, so the next seek can reach 6 s.
            screen.findViewById(R.id.option4).performClick();
            screen.findViewById(R.id.reviewBtn).performClick();
            video.seekTo(6000);
            // The test waits on the question text rather than on visibility, because the same
            // container shows both questions.
            Await.until("the second question", () -> text(screen, R.id.question).equals("Q:二"));
            assertEquals("e f", text(screen, R.id.option1) + " " + text(screen, R.id.option2));
            assertFalse(shown(screen, R.id.option3));
            assertFalse(shown(screen, R.id.option4));
        } finally {
            // Restored even when an assert fails, because the other tests read the same course
            // data.
            course.add("CourseExam", kept);
        }
    }

    @Test
    public void videoRatesCommentsKeepsFavoriteAndPlayListAndShares() {
        // Clearing 1003's scores and emptying both lists means the average starts at 0 and each
        // list grows to exactly one entry.
        noScores(1003);
        courses("10003", "favorites");
        courses("10003", "playList");
        VideoActivity screen = open("10003", VideoActivity.class, "CourseNO", 1003);
        Await.until("the rating", () -> text(screen, R.id.ratingAvg).equals("0"));
        RatingBar bar = screen.findViewById(R.id.ratingBar);
        // With fromUser true the listener behaves as if the user picked 4 stars; with no other
        // scores the average becomes 4, and the member's score for 1003 is stored.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        Await.until("the new average", () -> text(screen, R.id.ratingAvg).equals("4"));
        assertEquals(4, member("10003").getAsJsonObject("scores").get("1003").getAsInt());

        // The last comment request is kept so it can be compared by identity: a tap with empty
        // input must leave the same request last after 300 ms.
        StandInServer.Req before = StandInServer.last("SetCourseComment.ashx");
        screen.findViewById(R.id.commentBtn).performClick();
        Await.settle(300);
        assertTrue("an empty comment is not sent", before == StandInServer.last("SetCourseComment.ashx"));
        ((EditText) screen.findViewById(R.id.commentInput)).setText("聲音很清楚");
        screen.findViewById(R.id.commentBtn).performClick();
        ViewGroup comments = screen.findViewById(R.id.commentsContainer);
        // The sent comment is expected as the first row, tagged with the account id, and the input
        // must be cleared.
        Await.until("the comment", () -> comments.getChildCount() > 0 && text(comments.getChildAt(0), R.id.userComment).equals("聲音很清楚"));
        assertEquals("10003", text(comments.getChildAt(0), R.id.userId));
        assertEquals("", text(screen, R.id.commentInput));

        // Each toggle should add 1003 to its own list, so both lists reach size 1.
        screen.findViewById(R.id.myFavoriteLayout).performClick();
        screen.findViewById(R.id.playListLayout).performClick();
        Await.until("the lists", () -> member("10003").getAsJsonArray("favorites").size() == 1
                && member("10003").getAsJsonArray("playList").size() == 1);
        assertEquals(1003, member("10003").getAsJsonArray("playList").get(0).getAsInt());
        // The share button sits inside the more menu, so the menu is opened first; the copied link
        // carries the course number.
        screen.findViewById(R.id.moreMenuBtn).performClick();
        screen.findViewById(R.id.shareBtn).performClick();
        assertEquals("https://app.example/course?CourseNO=1003", copiedShareLink(screen));
    }

    @Test
    public void playedTimeIsReportedResumedAndACompletedThirdClassShowsItsBadgeOnce() {
        // 1001 is already learned. Prefs hold 19000 ms of total play and a 5000 ms position for
        // 1002, so the player resumes at 5000 and sends a play-record delete for 1002.
        courses("10003", "learned", 1001);
        Screens.signIn("10003");
        Screens.prefs().setSumVideoPosition("1002", 19000);
        Screens.prefs().setVideoPosition("1002", 5000);
        ActivityController<VideoActivity> controller = CourseScreens.build("10003", VideoActivity.class, "CourseNO", 1002);
        VideoActivity screen = controller.get();
        CustomScreenVideoView video = play(screen, R.id.videoView3, "https://app.example/api/GetVideo.ashx?Id=v1002");
        assertEquals(5000, video.getCurrentPosition());
        assertEquals("1002", StandInServer.last("DeletePlayRecord.ashx").param("CourseNO"));
        // 1.5 s of playing on top of the 19 s total passes 20 s.
        Await.settle(1500);

        // Pausing reports the played time; with 1001 and 1002 learned, the third class completes
        // and its badge dialog opens.
        controller.pause();
        Await.until("the badge", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBadge) != null);
        Dialog badge = ShadowDialog.getLatestDialog();
        assertEquals("傾聽徽章", ((TextView) badge.findViewById(R.id.tvBadge)).getText().toString());
        assertTrue(member("10003").getAsJsonArray("learned").toString().contains("1002"));
        // Length is HH:MM:SS text, and fixed-width fields make string order match time order, so
        // about 20.5 s compares at or above "00:00:20".
        assertTrue(StandInServer.last("PlayBeat.ashx").param("Length").compareTo("00:00:20") >= 0);
        badge.findViewById(R.id.btnOK).performClick();

        // A second pause after resuming must not show the already dismissed badge dialog again.
        controller.resume().pause();
        Await.settle(500);
        assertFalse(badge.isShowing());
    }

    @Test
    public void aCoursePlayedToItsEndStartsFromItsBeginningNextTime() {
        // Playing to 20000 ms and then completing should clear the saved position, so the same
        // course reopened starts at 0.
        VideoActivity first = open("10003", VideoActivity.class, "CourseNO", 1002);
        CustomScreenVideoView video = play(first, R.id.videoView3, "https://app.example/api/GetVideo.ashx?Id=v1002");
        video.seekTo(20000);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        VideoActivity again = open("10003", VideoActivity.class, "CourseNO", 1002);
        assertEquals(0, play(again, R.id.videoView3, "https://app.example/api/GetVideo.ashx?Id=v1002").getCurrentPosition());
    }

    @Test
    public void recommendationVideoPlaysItsCoursesInOrderWithScoreFavoritePlayListAndShare() {
        // Recommendation 21 holds two courses, 1001 first; its scores are cleared so the average
        // shows "0".
        noScores(1001);
        courses("10003", "favorites");
        courses("10003", "playList");
        RecommendationVideoActivity screen = open("10003", RecommendationVideoActivity.class, "RecommendationNO", 21);
        ViewGroup list = rows(screen, R.id.LinearLayout_Channel_Course, 2);
        Await.until("the course", () -> text(screen, R.id.TextView_CourseName).equals("傾聽的技巧"));
        assertTrue(list.getChildAt(0).findViewById(R.id.TextView_Playing).isShown());
        assertEquals("0", text(screen, R.id.TextView_AverageScore));
        CustomScreenVideoView video = play(screen, R.id.VideoView, "https://app.example/api/GetVideo.ashx?Id=v1001");

        // The heart adds the course to favorites and the seeds add it to playList.
        screen.findViewById(R.id.Layout_Heart).performClick();
        screen.findViewById(R.id.Layout_Seeds).performClick();
        Await.until("the lists", () -> member("10003").getAsJsonArray("favorites").size() == 1
                && member("10003").getAsJsonArray("playList").size() == 1);
        screen.findViewById(R.id.Layout_Comment).performClick();
        RatingBar bar = screen.findViewById(R.id.RatingBar);
        // A lone 5-star vote makes the average 5.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5, true);
        Await.until("the new average", () -> text(screen, R.id.TextView_AverageScore).equals("5"));
        ((TabLayout) screen.findViewById(R.id.TabLayout)).getTabAt(1).select();
        assertTrue(shown(screen, R.id.ScrollView_Info));
        assertEquals("學會專心聽", text(screen, R.id.TextView_Detail));
        screen.findViewById(R.id.Button_Attachment).performClick();
        assertEquals("https://app.example/files/1001.pdf", viewed(screen));

        // Completing the first course should advance to the second row, move the playing mark
        // there, and show the third tab, whose label is the tab view's child 1.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Await.until("the next course", () -> text(screen, R.id.TextView_CourseName).equals("同理心"));
        assertTrue(shown(rows(screen, R.id.LinearLayout_Channel_Course, 2).getChildAt(1), R.id.TextView_Playing));
        TabLayout tabs = screen.findViewById(R.id.TabLayout);
        ViewGroup market = (ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(2);
        assertTrue(market.isShown());
        assertEquals("商城專區", ((TextView) market.getChildAt(1)).getText().toString());
        // Selecting that tab opens the course's shop link.
        tabs.getTabAt(2).select();
        assertEquals("https://shop.example/empathy", viewed(screen));
        screen.findViewById(R.id.Layout_Share).performClick();
        // The share link for this screen carries the RecommendationNO, not a course number.
        assertEquals("https://app.example/share?RecommendationNO=21", copiedShareLink(screen));
    }

    @Test
    public void recommendationVideoAlsoPlaysASystemOrAThirdClass() {
        // The same screen also accepts SystemNO or ThirdClassNO together with a Title; system 1
        // lists two courses and third class 112 one, and the media URI of that one course is
        // checked.
        RecommendationVideoActivity system = open("10003", RecommendationVideoActivity.class, "SystemNO", 1, "Title", "起步系統");
        assertEquals("傾聽的技巧,團隊合作", column(rows(system, R.id.LinearLayout_Channel_Course, 2), R.id.TextView_Title));
        RecommendationVideoActivity third = open("10003", RecommendationVideoActivity.class, "ThirdClassNO", 112, "Title", "表達");
        assertEquals("簡報入門", column(rows(third, R.id.LinearLayout_Channel_Course, 1), R.id.TextView_Title));
        Await.until("the audio", () -> "https://app.example/api/GetVideo.ashx?Id=a1003"
                .equals(shadowOf((CustomScreenVideoView) third.findViewById(R.id.VideoView)).getVideoURIString()));
    }
}
