/*
 * Puts AppList_Adapter_splash1 in a RecyclerView inside a plain activity, with three apps given as
 * parallel lists of links, icon paths and names. It then checks what the rows bind: the name text,
 * the icon Glide loads from a file, and the intent or toast that a row click produces. show writes
 * real PNG files, so the icons load through Glide's usual file path.
 */
package galrifen.guitar.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import galrifen.guitar.R;
import galrifen.guitar.splashexit.adapter.AppList_Adapter_splash1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The app list adapter in a RecyclerView with its real row layout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {
    /**
     * NAMES, LINKS and the icon list match by index, so row i shows NAMES i and opens LINKS i.
     */
    private static final ArrayList<String> NAMES = new ArrayList<>(Arrays.asList("Drums", "Piano", "Flute"));
    private static final ArrayList<String> LINKS = new ArrayList<>(Arrays.asList(
            "market://details?id=example.drums", "market://details?id=example.piano", "market://details?id=example.flute"));

    private Activity activity;
    private RecyclerView list;

    @Before
    public void show() throws IOException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> icons = new ArrayList<>();
        for (String name : NAMES) {
            File icon = new File(activity.getCacheDir(), name + ".png");
            // A small blank image written with desktop ImageIO, which works because Robolectric
            // tests run on the JVM.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
            icons.add(icon.getPath());
        }
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new AppList_Adapter_splash1(activity, LINKS, icons, NAMES));
        activity.setContentView(list);
        // Idling lays the list out, so the rows exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean loaded(Drawable icon) {
        if (icon instanceof TransitionDrawable) {
            // Glide's cross-fade wraps the result in a TransitionDrawable whose second layer is
            // the loaded image.
            icon = ((TransitionDrawable) icon).getDrawable(1);
        }
        // A placeholder or an empty view is not a GlideDrawable, so this is true only once the
        // file's image is in place.
        return icon instanceof GlideDrawable;
    }

    @Test
    public void showsEachAppWithItsNameAndIcon() throws InterruptedException {
        // All three rows fit, so there are three child views.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(NAMES.get(i), ((TextView) row(i).findViewById(R.id.tv_title)).getText().toString());
        }
        for (int i = 0; i < 3; i++) {
            ImageView icon = row(i).findViewById(R.id.img_thumbnail);
            // Glide decodes off the main thread, so each icon gets up to 100 × 50 ms = 5 s, with
            // the main looper idled so the result is delivered.
            for (int wait = 0; wait < 100 && !loaded(icon.getDrawable()); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(NAMES.get(i), loaded(icon.getDrawable()));
        }
    }

    @Test
    public void tappingARowOpensItsLinkOrSaysNothingCanOpenIt() {
        row(1).performClick();
        // Without activity checks, Robolectric records the intent even though nothing handles it.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(LINKS.get(1)), view.getData());

        // From here on, startActivity throws when no activity resolves the intent; the adapter is
        // expected to catch this and show the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        row(2).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
