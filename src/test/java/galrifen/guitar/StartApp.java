/*
 * Runs as a JUnit test only to print, asserting nothing. start resolves the launcher activity
 * class from the package's launch intent and brings it up with Robolectric. It reports whether the
 * latest dialog is showing before and after advancing the main looper, then hands the decor view
 * to print. print recurses depth-first through the visible views and writes one line per view with
 * its class, resource entry name, text, position and size.
 */
package galrifen.guitar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in its host, as the README says (not part of the test run): launches the
 * manifest's MAIN/LAUNCHER activity, lets its 2-second countdown run and the samples load, and
 * prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the resolved component, so a different launcher activity in
        // the manifest is picked up without changing this code.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so the
        // dialog and layout exist before the first print.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName() + ", loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        // idleFor advances the clock and runs the tasks due within 2 s; the idle after it runs
        // what those tasks posted in turn, such as load callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("After 2 s, loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Each line reads like 'TextView #title "Play" at 0,48 320x50'; the position is relative
        // to the parent and truncated to whole pixels.
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " at " + (int) view.getX() + "," + (int) view.getY() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each child is indented two spaces further, so the indent shows the depth.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
