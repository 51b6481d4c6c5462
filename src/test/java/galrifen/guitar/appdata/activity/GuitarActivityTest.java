/*
 * Drives GuitarActivity through its decor view with synthetic MotionEvents and button clicks. It
 * reads what the activity asked SoundPool to load and play from ShadowLoadingSoundPool. launch
 * builds a fresh activity for each test, and most tests call waitLoading before touching anything.
 * tap, strum and tapAll turn string views into touch positions. The played list is cleared by
 * tapAll or by hand, so each assertion sees only the sounds of its own gestures.
 */
package galrifen.guitar.appdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galrifen.guitar.R;
import galrifen.guitar.ShadowLoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The guitar screen launched from the manifest's launcher intent, driven with touches and clicks
 * as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class GuitarActivityTest {
    /**
     * The six open-string samples from str1 to str6, which is also the order the screen is
     * expected to load them in.
     */
    private static final List<String> OPEN = Arrays.asList("e1_1.ogg", "a1_2.ogg", "d2_3.ogg", "g2_4.ogg", "b2_5.ogg", "e3_6.ogg");

    private GuitarActivity activity;
    private ShadowLoadingSoundPool pool;

    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(GuitarActivity.class, launch).setup().get();
        // The cast holds only while ShadowLoadingSoundPool is the active shadow for SoundPool.
        pool = Shadow.extract(activity.strings_sound);
    }

    private void waitLoading() {
        // The first call lets the 2-second countdown fire; the second runs the load-complete
        // callbacks the shadow posted meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same instant, with no meta keys; the event is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private void tap(ImageView string) {
        // The touch lands at the vertical centre of the string at x = 100 and goes to the decor
        // view, so the screen's own touch handling decides which string was hit.
        float y = string.getY() + string.getHeight() / 2f;
        touch(root(), MotionEvent.ACTION_DOWN, 100, y);
        touch(root(), MotionEvent.ACTION_UP, 100, y);
    }

    private void strum(float fromY, float toY) {
        // Moves in 10-pixel steps that include both ends: strum(20, 460) sends 45 moves at y = 20,
        // 30, ..., 460, and strum(460, 20) sends the same in reverse; no down or up is sent.
        float step = fromY < toY ? 10 : -10;
        for (float y = fromY; step > 0 ? y <= toY : y >= toY; y += step) {
            touch(root(), MotionEvent.ACTION_MOVE, 100, y);
        }
    }

    private ImageView[] strings() {
        return new ImageView[]{activity.str1, activity.str2, activity.str3, activity.str4, activity.str5, activity.str6};
    }

    private List<String> tapAll() {
        // The returned list is the shadow's live list, so it must be compared before the next
        // clear.
        pool.getPlayed().clear();
        for (ImageView string : strings()) {
            tap(string);
        }
        return pool.getPlayed();
    }

    private int drawableOf(ImageView view) {
        // The resource id the drawable came from, which tells a selected chord image from an
        // unselected one.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsFullScreenAndLoadsTheOpenStringsAfterTwoSeconds() {
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking keeps any other flags the screen sets from failing the check.
        assertEquals(bars, root().getSystemUiVisibility() & bars);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Before the countdown ends nothing is loaded, so taps play nothing and the chord click
        // loads nothing.
        assertEquals(Collections.emptyList(), tapAll());
        activity.am.performClick();
        assertEquals(Collections.emptyList(), pool.getLoaded());

        // 1900 ms is just short of the countdown, so nothing is loaded yet; waitLoading then
        // passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(Collections.emptyList(), pool.getLoaded());
        waitLoading();
        assertEquals(OPEN, pool.getLoaded());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The early chord click left no chord in effect, so the taps play the open strings.
        assertEquals(OPEN, tapAll());
    }

    @Test
    public void tappingAStringPlaysTheChosenChordOrNothingWhereItIsMuted() {
        waitLoading();
        activity.am.performClick();
        // With Am, str1 is muted, so five sounds play; str2 and str6 reuse the open samples.
        assertEquals(Arrays.asList("a1_2.ogg", "am_3.ogg", "am_4.ogg", "am_5.ogg", "e3_6.ogg"), tapAll());
        activity.dm.performClick();
        // Dm mutes str1 and str2, which leaves four sounds.
        assertEquals(Arrays.asList("d2_3.ogg", "dm_4.ogg", "dm_5.ogg", "dm_6.ogg"), tapAll());
        activity.ff.performClick();
        assertEquals(Arrays.asList("f_1.ogg", "f_2.ogg", "f_3.ogg", "f_4.ogg", "f_5.ogg", "f_6.ogg"), tapAll());
        activity.gg.performClick();
        // G reuses the open samples for str3 to str5.
        assertEquals(Arrays.asList("g_1.ogg", "g_2.ogg", "d2_3.ogg", "g2_4.ogg", "b2_5.ogg", "g_6.ogg"), tapAll());
    }

    @Test
    public void aTouchRightOfTheChordMenuPlaysNothing() {
        waitLoading();
        // One pixel inside the chord menu's left edge, so every touch below falls on the menu's
        // side of that line.
        float x = activity.chords_menu.getX() + 1;
        // The first down goes straight to str1 with a local y of 3; after that a full upward sweep
        // goes through the root.
        touch(activity.str1, MotionEvent.ACTION_DOWN, x, 3);
        touch(root(), MotionEvent.ACTION_DOWN, x, 460);
        for (float y = 460; y >= 20; y -= 10) {
            touch(root(), MotionEvent.ACTION_MOVE, x, y);
        }
        assertEquals(Collections.emptyList(), pool.getPlayed());
    }

    @Test
    public void strummingPlaysEachStringOnceAndAgainWhenItComesBack() {
        waitLoading();
        touch(root(), MotionEvent.ACTION_DOWN, 100, 20);
        // The down at y = 20 starts the finger above or on str1, so the sweep down crosses all six
        // strings in order.
        strum(20, 460);
        assertEquals(OPEN, pool.getPlayed());
        pool.getPlayed().clear();
        // The return starts on str6, where the last sweep ended, so e3_6 is not played again; the
        // other five play as the finger enters each one.
        strum(460, 20);
        assertEquals(Arrays.asList("b2_5.ogg", "g2_4.ogg", "d2_3.ogg", "a1_2.ogg", "e1_1.ogg"), pool.getPlayed());
    }

    @Test
    public void aSecondFingerStrumsToo() {
        waitLoading();
        touch(root(), MotionEvent.ACTION_DOWN, 100, 20);
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[0].id = 0;
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[0].y = 20;
        coords[1].x = 150;
        for (int y = 20; y <= 460; y += 10) {
            coords[1].y = y;
            // Only the first event is a pointer-down, with pointer index 1 packed into the
            // action's index bits; the rest are moves of both pointers while finger 0 stays at y =
            // 20.
            int action = y == 20 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            // Two pointers, with no meta or button state and precision 1 on both axes; device,
            // edge flags, source and flags are all 0.
            MotionEvent event = MotionEvent.obtain(now, now, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            root().dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals(OPEN, pool.getPlayed());
    }

    @Test
    public void choosingAChordLoadsItOnceMarksItAndTappingItAgainClearsIt() {
        waitLoading();
        activity.am.performClick();
        // The entries after the first six are what the chord added: only its own three samples,
        // since a1_2 and e3_6 are already loaded.
        assertEquals(Arrays.asList("am_3.ogg", "am_4.ogg", "am_5.ogg"), pool.getLoaded().subList(6, pool.getLoaded().size()));
        assertEquals(R.drawable.am_seleted, drawableOf(activity.am));
        // The muted str1 is drawn at half opacity while Am is chosen.
        assertEquals(0.5f, activity.str1.getAlpha(), 0);

        // A second click on the chosen chord clears it, which restores str1 and the open strings.
        activity.am.performClick();
        assertEquals(1f, activity.str1.getAlpha(), 0);
        assertEquals(OPEN, tapAll());

        activity.am.performClick();
        // Choosing Am again loads nothing new, so there are still six open samples plus three.
        assertEquals(9, pool.getLoaded().size());
        activity.bm.performClick();
        // Choosing Bm moves the mark, so only one chord image shows as selected.
        assertEquals(R.drawable.am_unseleted, drawableOf(activity.am));
        assertEquals(R.drawable.bm_seleted, drawableOf(activity.bm));
        assertEquals(Arrays.asList("bm_2.ogg", "bm_3.ogg", "bm_4.ogg", "bm_5.ogg", "bm_6.ogg"), tapAll());
    }

    @Test
    public void backFinishesTheScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
