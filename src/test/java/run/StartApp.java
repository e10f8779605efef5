package run;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Await;
import testing.Screens;

/**
 * Starts the app as a launcher would, in Robolectric against the stand-in server: the manifest's launcher
 * activity, then the screens its splash routes to, each with its texts. Not a test (surefire runs *Test
 * classes); README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Screens.start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        print(screen);
        Screens.pass(1500);
        while (Screens.asked(screen) != null) {
            screen = Screens.next(screen);
            Await.settle(1000);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + Screens.texts(screen.getWindow().getDecorView()));
    }
}
