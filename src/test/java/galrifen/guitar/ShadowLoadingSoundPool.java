/*
 * Stands in for SoundPool in tests. load names each sample by finding which root .ogg asset starts
 * at the descriptor's offset, records it and posts the load-complete callback. play maps an id
 * back to that name and records it. An id is the sample's position in the loaded list plus one, so
 * a test reads which sounds a screen asked for without any audio. The listener must be set before
 * the posted callbacks run.
 */
package galrifen.guitar;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the device's part for samples loaded from assets: Robolectric's SoundPool gives every
 * file-descriptor load id 0 and never reports it loaded. Here each load gets its own id and is
 * reported loaded on the main thread, and the samples loaded and played are kept by asset name.
 */
@Implements(SoundPool.class)
public class ShadowLoadingSoundPool extends ShadowSoundPool {
    /**
     * The SoundPool this shadow belongs to, passed back to the listener as the source of each
     * load.
     */
    @RealObject
    SoundPool soundPool;
    private SoundPool.OnLoadCompleteListener loadListener;
    private final List<String> loaded = new ArrayList<>();
    private final List<String> played = new ArrayList<>();

    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        loadListener = listener;
    }

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        loaded.add(assetAt(afd.getStartOffset()));
        // The id is the new size, so ids run 1, 2, 3 in load order; loading the same asset twice
        // gives it a fresh id.
        final int sampleId = loaded.size();
        // Posting rather than calling at once holds the callback until the main looper runs, and
        // the listener field is read only when the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadListener.onLoadComplete(soundPool, sampleId, 0);
            }
        });
        return sampleId;
    }

    @Implementation
    protected int play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        // Ids outside 1..size, such as 0, are kept as "id N", so a bad id shows up in an assertion
        // instead of throwing.
        played.add(soundID >= 1 && soundID <= loaded.size() ? loaded.get(soundID - 1) : "id " + soundID);
        // The stream id returned is the running play count, starting at 1.
        return played.size();
    }

    /** The samples asked for, in load order. */
    public List<String> getLoaded() {
        return loaded;
    }

    /** The samples played since the last clear, in order. */
    public List<String> getPlayed() {
        return played;
    }

    private static String assetAt(long offset) {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        try {
            // Only root-level .ogg assets are searched, and the first one whose start offset
            // matches wins.
            for (String name : assets.list("")) {
                if (name.endsWith(".ogg")) {
                    try (AssetFileDescriptor afd = assets.openFd(name)) {
                        if (afd.getStartOffset() == offset) {
                            return name;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // load cannot declare IOException, so a failed asset listing aborts the test
            // unchecked.
            throw new IllegalStateException(e);
        }
        // With no match the offset goes into the name, so the assertion shows it.
        return "offset " + offset;
    }
}
