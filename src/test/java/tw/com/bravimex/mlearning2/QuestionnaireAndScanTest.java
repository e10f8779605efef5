package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.bravimex.mlearning2.CourseScreens.column;
import static tw.com.bravimex.mlearning2.CourseScreens.member;
import static tw.com.bravimex.mlearning2.CourseScreens.open;
import static tw.com.bravimex.mlearning2.CourseScreens.rows;
import static tw.com.bravimex.mlearning2.CourseScreens.shown;
import static tw.com.bravimex.mlearning2.CourseScreens.started;
import static tw.com.bravimex.mlearning2.CourseScreens.text;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.Await;
import testing.Screens;

/** Questionnaires with their branching options, and the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireAndScanTest {

    /** The option rows of the question on screen. */
    private static ViewGroup options(QuestionnaireActivity screen) {
        // The last child is the question now showing, and its option_view holds one row per
        // option.
        ViewGroup questions = screen.findViewById(R.id.stage_questions);
        return questions.getChildAt(questions.getChildCount() - 1).findViewById(R.id.option_view);
    }

    /**
     * Clicks next and asserts the number label of the newest question, so a click that does not
     * advance fails here.
     */
    private static void next(QuestionnaireActivity screen, String question) {
        screen.findViewById(R.id.next_button).performClick();
        ViewGroup questions = screen.findViewById(R.id.stage_questions);
        assertEquals(question, text(questions.getChildAt(questions.getChildCount() - 1), R.id.q_number));
    }

    @Test
    public void questionnaireListOpensTheChosenQuestionnaire() {
        QuestionnaireListActivity screen = open("10002", QuestionnaireListActivity.class);
        ViewGroup list = rows(screen, R.id.lin_questionnaire_list, 2);
        // column joins the texts of the rows with commas. The second row holds questionnaire 2,
        // and clicking it opens that questionnaire.
        assertEquals("溝通風格分析,營養習慣", column(list, R.id.tv_questionnaire_name));
        list.getChildAt(1).performClick();
        assertEquals(2, started(screen, QuestionnaireActivity.class).getInt("QuestionnaireNO"));
    }

    @Test
    public void singleChoicesBranchAndTheAnswersOfThePathTakenAreSent() {
        // Clears the member's stored answers, so the score read at the end is the one this run
        // sends.
        member("10002").remove("questionnaires");
        QuestionnaireActivity screen = open("10002", QuestionnaireActivity.class, "QuestionnaireNO", 1);
        Await.until("the questionnaire", () -> text(screen, R.id.title).equals("溝通風格分析"));
        assertEquals("三題找出適合你的溝通課", text(screen, R.id.content));
        screen.findViewById(R.id.start_analysis).performClick();
        assertTrue(shown(screen, R.id.button_group));
        // Next with no option chosen shows an alert and does not advance.
        screen.findViewById(R.id.next_button).performClick();
        assertEquals("請先回答問題！！", Screens.alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        options(screen).getChildAt(0).performClick();
        next(screen, "Q2");
        // Progress is 33 with one of three questions behind, which matches 100 × 1 / 3 truncated.
        assertEquals(33, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
        // Going back to Q1 and picking the second option leads straight to Q3. Only the answers on
        // this path count toward the stored score of 7.
        screen.findViewById(R.id.prev_button).performClick();
        options(screen).getChildAt(1).performClick();
        next(screen, "Q3");
        options(screen).getChildAt(0).performClick();
        screen.findViewById(R.id.next_button).performClick();

        Await.until("the result", () -> shown(screen, R.id.stage_done));
        assertEquals("表達", text(screen, R.id.to_class));
        assertEquals("你是\n表達型", text(screen, R.id.str1));
        assertEquals(7, member("10002").getAsJsonObject("questionnaires").getAsJsonObject("1").get("Score").getAsInt());
        // visit_class opens the class list with ThirdClassNO 112 and the result's name.
        screen.findViewById(R.id.visit_class).performClick();
        Bundle list = started(screen, ClassListActivity.class);
        assertEquals(112, list.getInt("ThirdClassNO"));
        assertEquals("表達", list.getString("Name"));
    }

    @Test
    public void multipleChoicesWithTheirOwnWordsAreSent() {
        QuestionnaireActivity screen = open("10002", QuestionnaireActivity.class, "QuestionnaireNO", 1);
        Await.until("the questionnaire", () -> text(screen, R.id.title).length() > 0);
        screen.findViewById(R.id.start_analysis).performClick();
        options(screen).getChildAt(0).performClick();
        next(screen, "Q2");
        // The third option's remark field shows before it is chosen. Choosing both the second and
        // third options keeps both, so this question is multiple choice.
        View other = options(screen).getChildAt(2);
        assertTrue(other.findViewById(R.id.remarkLayout).isShown());
        options(screen).getChildAt(1).performClick();
        other.performClick();
        ((EditText) other.findViewById(R.id.remark)).setText("同事");
        screen.findViewById(R.id.next_button).performClick();

        Await.until("the result", () -> shown(screen, R.id.stage_done));
        assertEquals("傾聽", text(screen, R.id.to_class));
        String answers = member("10002").getAsJsonObject("questionnaires").getAsJsonObject("1").get("Answers").toString();
        // The sent answers must hold option 1022 and the typed remark as
        // QuestionnaireSelectedInput.
        assertTrue(answers, answers.contains("1022") && answers.contains("\"QuestionnaireSelectedInput\":\"同事\""));
        screen.findViewById(R.id.done_button).performClick();
        assertEquals("溝通", started(screen, ThirdClassActivity.class).getString("SubClassName"));
    }

    @Test
    public void aQuestionnaireThatDidNotLoadDoesNotStart() {
        // Questionnaire 99 is unknown. After the toast, start_analysis leaves the topic stage
        // showing and the buttons hidden.
        QuestionnaireActivity screen = open("10002", QuestionnaireActivity.class, "QuestionnaireNO", 99);
        Await.until("the refusal", () -> "查無此問卷".equals(Screens.toast()));
        screen.findViewById(R.id.start_analysis).performClick();
        assertFalse(shown(screen, R.id.button_group));
        assertTrue(shown(screen, R.id.stage_topic));
    }

    @Test
    public void scannerAsksForTheCameraThenOpensTheScannedCourseOrPackage() {
        ActivityController<QrScanActivity> controller = CourseScreens.build("10001", QrScanActivity.class);
        QrScanActivity screen = controller.get();
        // The screen asks for the camera with request code 12 as it comes up.
        assertEquals(12, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Drains any start the screen made before the grant, so started() below only sees what the
        // scans open.
        shadowOf(screen).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The stop, restart and resume cycle lets the screen act on the camera permission granted
        // above.
        controller.stop().restart().resume();
        ZXingView scanner = screen.findViewById(R.id.qr_view);

        // A "C1;" code opens the video screen for that course number with isQRcode set, and the
        // raw code is toasted.
        scanner.scan("C1;1001");
        Bundle course = started(screen, VideoActivity.class);
        assertEquals(1001, course.getInt("CourseNO"));
        assertTrue(course.getBoolean("isQRcode"));
        assertEquals("C1;1001", Screens.toast());

        // A "C2;" code opens that recommendation's detail list with viewName "/list-pro".
        scanner.scan("C2;41");
        Bundle pack = started(screen, RecommendationDetailListActivity.class);
        assertEquals(41, pack.getInt("RecommendationNO"));
        assertEquals("/list-pro", pack.getString("viewName"));

        // Refused codes are a course the member cannot open, a "C3;" code, and text without the
        // prefix form. All three give the same alert.
        for (String code : new String[] {"C1;1007", "C3;43", "course 1001"}) {
            // Clearing the alert shadow first makes each wait see the alert for its own code, not
            // the previous one.
            ShadowAlertDialog.reset();
            scanner.scan(code);
            Await.until("the refusal of " + code, () -> "無閱讀權限或無此課程！".equals(Screens.alert()));
        }
    }
}
