/*
 * Tests MyActivity, opened from the home's bottom nav or started directly, against StandInServer
 * data. Data set with MainTest.member is undone after each test through MainTest's restore, which
 * works on the static UNDO steps. The first test checks the member, the four counts and where each
 * entry leads; the second checks the pushed messages list.
 */
package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Await;
import testing.Screens;

/** The "my" page, reached from home's bottom nav. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

    @After
    public void restore() {
        // restore works only on the static UNDO, so a new MainTest instance is enough to run it.
        new MainTest().restore();
    }

    private static String text(MyActivity my, int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMemberAndItsFourCountsAndEachEntryOpensItsScreen() throws Exception {
        // The four counts follow from this state. There are two favorites and one play list
        // course. Of 1004 and 1001 with progress, 1001 is learned, which leaves one being learned.
        // Two courses are learned.
        MainTest.member("10002", "{\"favorites\":[1001,1003],\"playList\":[1002],\"progress\":{\"1004\":10,\"1001\":30},"
                + "\"learned\":[1001,1005]}");
        Screens.prefs().setName("陳美玲");
        MainActivity main = MainTest.home("10002");
        main.findViewById(R.id.iconMy).performClick();
        MyActivity my = (MyActivity) Screens.next(main);
        assertEquals("陳美玲", text(my, R.id.tv_name));
        assertEquals("10002", text(my, R.id.tv_mlearning_number));
        assertEquals("V 1.0", text(my, R.id.tv_version));
        // The test waits for the info layout to become visible before it reads the counts.
        Await.until("the counts", () -> my.findViewById(R.id.layout_info).getVisibility() == View.VISIBLE);
        assertEquals("2 1 1 2", text(my, R.id.tv_collect_count) + " " + text(my, R.id.tv_playlist_count) + " "
                + text(my, R.id.tv_learning_class_count) + " " + text(my, R.id.tv_classes_finished));

        // Entries and screens pair by index, and null means iconMy, pressed on its own page, asks
        // for nothing. From index 8 on, iconLearn, iconMain and btn_logout each finish the page.
        int[] entries = {R.id.layout_achievement, R.id.layout_menu_2, R.id.layout_scanner, R.id.layout_collect_classes,
                R.id.layout_learning_classes, R.id.layout_playlist, R.id.layout_classes_finished, R.id.iconMy,
                R.id.iconLearn, R.id.iconMain, R.id.btn_logout};
        Class<?>[] screens = {AchievementActivity.class, BadgeAndCertificationActivity.class, QrScanActivity.class,
                MyFavoriteActivity.class, CurrentlyLearningActivity.class, MyPlayListActivity.class, LearnedActivity.class,
                null, LearningActivity.class, MainActivity.class, LoginActivity.class};
        for (int i = 0; i < entries.length; i++) {
            my.findViewById(entries[i]).performClick();
            assertEquals(screens[i] == null ? null : screens[i].getName(), Screens.asked(my));
            assertEquals(i > 7, my.isFinishing());
            // Takes the started intent off the queue so the next entry's check sees only its own.
            shadowOf(my).getNextStartedActivity();
        }
    }

    @Test
    public void theMessagesEntryListsThePushedMessages() throws Exception {
        Screens.signIn("10001");
        // The pushed message is stored before the page opens, and it must be the only row in the
        // list.
        Screens.prefs().addGcmMessage("新課程上架", 0, "", 0);
        MyActivity my = Screens.start(MyActivity.class, new Intent());
        my.findViewById(R.id.layout_push_messages).performClick();
        GCMMessageListActivity list = (GCMMessageListActivity) Screens.next(my);
        ViewGroup rows = list.findViewById(R.id.containerContent);
        assertEquals(1, rows.getChildCount());
        assertEquals("新課程上架", ((TextView) rows.getChildAt(0).findViewById(R.id.messageBody)).getText().toString());
    }
}
