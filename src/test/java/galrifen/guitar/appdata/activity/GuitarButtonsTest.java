/*
 * Covers the buttons of GuitarActivity that lead away from playing. launch resets Dexter and keeps
 * the controller, so a test can later pause, resume or destroy the same activity. press clicks a
 * button and idles past its animation. openDexter starts the permission screen that Dexter asked
 * for, so a test can answer it. Recorder state comes from Robolectric's MediaRecorder shadow,
 * dialogs from ShadowDialog and the last toast from ShadowToast.
 */
package galrifen.guitar.appdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import galrifen.guitar.R;
import galrifen.guitar.splashexit.activity.MyCreationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Recording behind Dexter's permission request, backgrounds behind the rewarded ad and My
 * Creations behind the interstitial, on the guitar screen launched as the app is.
 */
@RunWith(RobolectricTestRunner.class)
public class GuitarButtonsTest {
    /**
     * The permissions Dexter is expected to check before recording; granting all three lets it
     * skip its own screen.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Kept so that tests can drive later lifecycle steps on the same activity.
     */
    private ActivityController<GuitarActivity> controller;
    private GuitarActivity activity;

    @Before
    public void launch() {
        // Dexter keeps one request at a time in a static instance: each test starts a fresh one.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(GuitarActivity.class, launch).setup();
        activity = controller.get();
    }

    /** Clicks a button and lets its jump animation end. */
    private void press(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Starts the permission screen that Dexter asked for. */
    private DexterActivity openDexter() {
        // This consumes the started intent, so a second call would see the next one.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // Idling lets the permission screen make its request before the test answers it.
        shadowOf(Looper.getMainLooper()).idle();
        return dexter;
    }

    private int backgroundOf(View view) {
        // The drawable resource the view's background came from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void recordsTheMicrophoneOnceAllowedUntilStopped() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With every permission granted, Dexter answers without its permission screen.
        press(activity.iv_Record_Start);

        ShadowMediaRecorder recorder = shadowOf(activity.mediaRecorder);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Real Guitar/";
        assertTrue(new File(folder).isDirectory());
        // The expected name is the folder, then "Recording_", a four-digit group and five
        // two-digit groups separated by spaces, then ".3gp"; on a mismatch the message shows the
        // actual path.
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(
                Pattern.quote(folder) + "Recording_\\d{4} \\d\\d \\d\\d \\d\\d \\d\\d \\d\\d\\.3gp"));
        // The time text appears through work driven by real time, so the loop sleeps up to 40 × 50
        // ms = 2 s, idles the main looper after each sleep and stops as soon as text shows.
        for (int i = 0; i < 40 && activity.tvRecordTime.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reading is under ten seconds because the recording has only just begun.
        assertTrue(activity.tvRecordTime.getText().toString().startsWith("00:00:0"));
        // While recording, the start button is gone and the stop button shows in its place.
        assertEquals(View.GONE, activity.iv_Record_Start.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_Record_Stop.getVisibility());

        press(activity.iv_Record_Stop);
        // Stopping is expected to release the recorder, not just stop it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(View.GONE, activity.tvRecordTime.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_Record_Start.getVisibility());
        assertEquals("Recording Completed", ShadowToast.getTextOfLatestToast());

        // Leaving the screen while recording releases the recorder and ends the timer.
        press(activity.iv_Record_Start);
        // The second recording uses a new recorder, so its shadow is read again.
        ShadowMediaRecorder left = shadowOf(activity.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, left.getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, left.getState());
        // Read by reflection; null shows the timer was dropped together with the screen.
        assertNull(ReflectionHelpers.getField(activity, "timerrecorder"));
    }

    @Test
    public void recordingThatCannotStartKeepsTheRecordButton() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A file stands where the folder should be made, so the recorder cannot open its output.
        new File(Environment.getExternalStorageDirectory(), "Real Guitar").createNewFile();
        press(activity.iv_Record_Start);

        // The recorder is still expected to be released after the failed prepare, so none is left
        // open.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(activity.mediaRecorder).getState());
        assertEquals(View.VISIBLE, activity.iv_Record_Start.getVisibility());
        assertEquals(View.GONE, activity.iv_Record_Stop.getVisibility());
        // There is no toast at all, and in particular no "Recording Completed".
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionsRecordNothing() {
        press(activity.iv_Record_Start);
        // Nothing was granted, so Dexter starts its screen instead of answering at once.
        DexterActivity dexter = openDexter();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        // Every requested permission is denied, whatever Dexter asked for.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Passes back the request code Dexter chose, so the answer matches its own request.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // Lets Dexter's callback reach the guitar screen.
        shadowOf(Looper.getMainLooper()).idle();

        // The recorder is never created when permission is refused.
        assertNull(activity.mediaRecorder);
        assertEquals(View.VISIBLE, activity.iv_Record_Start.getVisibility());
    }

    @Test
    public void backgroundsTwoToFourComeWithTheRewardedAdAndOneAtOnce() {
        // tiles[i] is expected to set backgrounds[i]: iv_bg2 gives guitarbg1, and so on, with each
        // drawable number one below its tile number.
        int[] tiles = {R.id.iv_bg2, R.id.iv_bg3, R.id.iv_bg4};
        int[] backgrounds = {R.drawable.guitarbg1, R.drawable.guitarbg2, R.drawable.guitarbg3};
        for (int i = 0; i < tiles.length; i++) {
            press(activity.iv_guitar);
            // The picker is the latest dialog right after the press, and the prompt is the latest
            // one after a tile is chosen, so these lookups must happen in this order.
            Dialog picker = ShadowDialog.getLatestDialog();
            picker.findViewById(tiles[i]).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            prompt.findViewById(R.id.iv_yes).performClick();
            // Clicking yes while an ad is ready is expected to apply the background and close both
            // dialogs.
            assertEquals(backgrounds[i], backgroundOf(activity.relativeLayout));
            assertFalse(prompt.isShowing());
            assertFalse(picker.isShowing());

            // The ad is used up until the screen resumes and loads another.
            prompt.findViewById(R.id.iv_yes).performClick();
            // A second yes on the closed prompt finds no ad, so it only shows the toast and leaves
            // the background as it is.
            assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
            assertEquals(backgrounds[i], backgroundOf(activity.relativeLayout));
            // Pausing and resuming lets the screen load the next ad before the next tile is tried.
            controller.pause().resume();
        }

        press(activity.iv_guitar);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first background needs no prompt and no ad.
        picker.findViewById(R.id.iv_bg1).performClick();
        assertEquals(R.drawable.guitarbg, backgroundOf(activity.relativeLayout));
        assertFalse(picker.isShowing());
    }

    @Test
    public void closeButtonsCloseTheirDialog() {
        press(activity.iv_guitar);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.iv_bg3).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt's close id differs from the picker's: ic_close against iv_close.
        prompt.findViewById(R.id.ic_close).performClick();
        assertFalse(prompt.isShowing());
        // Closing the prompt leaves the picker open for another choice.
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.iv_close).performClick();
        assertFalse(picker.isShowing());
        // Neither close changes the background from the default.
        assertEquals(R.drawable.guitarbg, backgroundOf(activity.relativeLayout));
    }

    @Test
    public void creationsButtonShowsTheInterstitialThenOpensMyCreations() {
        // Read by reflection under its field name; the ad is expected to be loaded by the time
        // setup returns.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitialAdFB");
        assertTrue(ad.isAdLoaded());
        press(activity.iv_creation);
        // Showing the interstitial uses it up.
        assertFalse(ad.isAdLoaded());
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The guitar screen finishes once it opens My Creations.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creationsButtonWithNoInterstitialOpensMyCreationsAtOnce() {
        // An ad that was never loaded makes the button skip the interstitial.
        ReflectionHelpers.setField(activity, "interstitialAdFB", new InterstitialAd(activity, "unloaded"));
        press(activity.iv_creation);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
