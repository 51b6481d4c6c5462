/*
 * Runs MyCreationActivity against files written under the external storage folder it reads, and
 * works its rows through their play, share and delete buttons. record creates two empty recordings
 * and registers each with ShadowMediaPlayer, so playback can be prepared and timed without audio.
 * The static player in AppConst is cleared after each test, so one test's player never reaches the
 * next. open, row, click and the read helpers all idle the main looper, so adapter changes are
 * laid out before a row is looked up.
 */
package galrifen.guitar.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galrifen.guitar.R;
import galrifen.guitar.appdata.utils.AppConst;
import galrifen.guitar.splashexit.activity.MyCreationActivity;
import galrifen.guitar.splashexit.tokandata.Glob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * The My Creations screen over real files in "Real Guitar", started as the guitar screen starts
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private File first;
    private File second;
    private MyCreationActivity activity;

    @Before
    public void record() throws IOException {
        // The same folder that MyCreationActivity reads.
        File folder = new File(Environment.getExternalStorageDirectory(), "Real Guitar");
        folder.mkdirs();
        second = new File(folder, "Recording_2026 12 15 10 00 05.3gp");
        first = new File(folder, "Recording_2026 12 15 10 00 01.3gp");
        // The later name is created first, so the list order shows sorting by name rather than by
        // creation.
        for (File file : new File[]{second, first}) {
            file.createNewFile();
            // A 1000 ms duration with no preparation delay, so prepare completes at once and
            // playback ends after one second of looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @After
    public void releasePlayer() {
        AppConst.mPlayer = null;
    }

    private RecyclerView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCreationActivity.class);
        // setup runs the whole start of the screen, which reads the folder once in onCreate.
        activity = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The RecyclerView is the only child of the content frame, because the activity sets it as
        // its content view.
        return (RecyclerView) content.getChildAt(0);
    }

    private View row(RecyclerView list, int position) {
        // Idling first lets pending adapter updates relayout the list, so the holder at this
        // position reflects the current data.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(RecyclerView list, int position, int button) {
        row(list, position).findViewById(button).performClick();
        // Idles after the click, so dialogs, icon changes and list updates are applied before any
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int iconOf(RecyclerView list, int position) {
        ImageView icon = row(list, position).findViewById(R.id.ivPlayPause);
        // The drawable resource the play/pause icon came from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private String titleOf(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsTheRecordingsByName() {
        RecyclerView list = open();
        // Two files give two rows, ordered by name.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(first.getName(), titleOf(list, 0));
        assertEquals(second.getName(), titleOf(list, 1));
    }

    @Test
    public void showsAnEmptyListWithNoFolder() {
        first.delete();
        second.delete();
        // Deleting the emptied folder makes listFiles return null, which still gives an empty
        // list.
        first.getParentFile().delete();
        assertEquals(0, open().getAdapter().getItemCount());
    }

    @Test
    public void playButtonPlaysAndStopsTheSharedPlayer() {
        RecyclerView list = open();
        click(list, 0, R.id.ivPlayPause);
        // The first click creates the shared player for row 0's file and starts it.
        assertTrue(AppConst.mPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(first.getPath()), shadowOf(AppConst.mPlayer).getDataSource());
        assertEquals(R.drawable.ic_round_pause, iconOf(list, 0));

        click(list, 0, R.id.ivPlayPause);
        // A second click on the same row stops it and clears the shared player.
        assertNull(AppConst.mPlayer);
        assertEquals(R.drawable.ic_round_play, iconOf(list, 0));

        click(list, 0, R.id.ivPlayPause);
        // 1100 ms passes the 1000 ms duration, so completion resets the player and the icon
        // without a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(AppConst.mPlayer);
        assertEquals(R.drawable.ic_round_play, iconOf(list, 0));

        click(list, 1, R.id.ivPlayPause);
        assertEquals(DataSource.toDataSource(second.getPath()), shadowOf(AppConst.mPlayer).getDataSource());
        assertEquals(R.drawable.ic_round_pause, iconOf(list, 1));
        // Starting row 1 returns row 0 to the play icon, since only one recording plays through
        // the shared player.
        assertEquals(R.drawable.ic_round_play, iconOf(list, 0));
    }

    @Test
    public void recordingThatCannotBePreparedLeavesNoBrokenPlayer() {
        // Makes preparing row 0's file throw an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(first.getPath()), new IOException("unreadable"));
        RecyclerView list = open();
        click(list, 0, R.id.ivPlayPause);
        // The failed prepare leaves no player behind, and row 0 keeps its play icon.
        assertNull(AppConst.mPlayer);
        assertEquals(R.drawable.ic_round_play, iconOf(list, 0));

        // Another row still plays after the failure.
        click(list, 1, R.id.ivPlayPause);
        assertTrue(AppConst.mPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(second.getPath()), shadowOf(AppConst.mPlayer).getDataSource());
    }

    @Test
    public void shareButtonSendsTheFileWithTheAppLink() {
        RecyclerView list = open();
        click(list, 1, R.id.ivShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser that wraps an ACTION_SEND.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text is the app name, a line break, "Created By :" and the store link from Glob.
        assertEquals(activity.getString(R.string.app_name) + "\nCreated By :" + Glob.App_link, send.getStringExtra(Intent.EXTRA_TEXT));

        second.delete();
        // With the file gone, the share button starts nothing.
        click(list, 1, R.id.ivShare);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() {
        RecyclerView list = open();
        click(list, 0, R.id.ivDelete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Cancelling closes the dialog and keeps both the file and its row.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertTrue(first.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        click(list, 0, R.id.ivDelete);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming removes the file from storage and its row from the list.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // The remaining recording moves up to position 0.
        assertEquals(second.getName(), titleOf(list, 0));

        // The row that moved up still acts on its own file.
        click(list, 0, R.id.ivShare);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
