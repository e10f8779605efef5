package tw.com.bravimex.mlearning2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import testing.Await;
import testing.Screens;

/** Opens the course screens signed in, with the extras their callers pass, and reads what they show. */
final class CourseScreens {

    /** The screens built, to destroy after a test (the players' progress timers stop then). */
    private static final java.util.List<ActivityController<?>> BUILT = new java.util.ArrayList<>();

    private CourseScreens() {
    }

    static void destroyAll() {
        for (ActivityController<?> controller : BUILT) {
            controller.pause().stop().destroy();
        }
        BUILT.clear();
    }

    /** Signs the account in and starts the screen with extras given as name, value pairs (int, boolean or String). */
    static <T extends Activity> T open(String account, Class<T> screen, Object... extras) {
        return build(account, screen, extras).get();
    }

    /** As open, keeping the controller that moves the screen through its lifecycle. */
    static <T extends Activity> ActivityController<T> build(String account, Class<T> screen, Object... extras) {
        Await.server();
        Screens.signIn(account);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
            } else {
                bundle.putString((String) extras[i], (String) extras[i + 1]);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle)).setup();
        BUILT.add(controller);
        return controller;
    }

    /** The account's state on the stand-in (learned, favorites, playList, progress, scores, questionnaires). */
    static JsonObject member(String account) {
        JsonObject members = StandInServer.data().getAsJsonObject("courses").getAsJsonObject("members");
        if (!members.has(account)) {
            JsonObject member = new JsonObject();
            member.addProperty("Account", account);
            members.add(account, member);
        }
        return members.getAsJsonObject(account);
    }

    /** Sets one of the account's course lists on the stand-in. */
    static void courses(String account, String list, int... courseNos) {
        JsonArray numbers = new JsonArray();
        for (int no : courseNos) {
            numbers.add(no);
        }
        member(account).add(list, numbers);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits until the container holds rows. */
    static ViewGroup rows(Activity screen, int id, int count) {
        ViewGroup rows = screen.findViewById(id);
        Await.until(count + " rows", () -> rows.getChildCount() == count);
        return rows;
    }

    /** The text of one view in each row of a container. */
    static String column(ViewGroup rows, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View cell = rows.getChildAt(i).findViewById(id);
            out.append(i == 0 ? "" : ",").append(cell == null ? "" : ((TextView) cell).getText());
        }
        return out.toString();
    }

    /** Waits for the screen the tap asked for and checks its class; gives its extras. */
    static Bundle started(Activity from, Class<?> screen) {
        Await.until(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getExtras() == null ? new Bundle() : intent.getExtras();
    }

    /** Waits for the link the tap opened with ACTION_VIEW. */
    static String viewed(Activity from) {
        Await.until("a link", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    static boolean shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
