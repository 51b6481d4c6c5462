/*
 * Adds one check to Robolectric's recorder shadow. prepare first opens the output path and goes on
 * to the base shadow's prepare only if that succeeds, so a failing path leaves the base state
 * untouched. The rethrow helper carries the checked exception out.
 */
package galrifen.guitar;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Does the device's part in prepare(): it opens the output file, so a folder that cannot be
 * written fails with the IOException that a device throws.
 */
@Implements(MediaRecorder.class)
public class ShadowFileMediaRecorder extends ShadowMediaRecorder {
    @Implementation
    protected void prepare() {
        try {
            // Opening and closing at once leaves an empty file at the output path; a path whose
            // parent is missing or is a file throws here.
            new FileOutputStream(getOutputPath()).close();
        } catch (IOException e) {
            // The type argument makes rethrow declare only RuntimeException, so the IOException
            // leaves prepare unchanged even though prepare declares nothing.
            ShadowFileMediaRecorder.<RuntimeException>rethrow(e);
        }
        super.prepare();
    }

    /** Throws a checked exception from a method that Robolectric's shadow declares without it. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable e) throws E {
        // E is erased, so the cast checks nothing at run time and any Throwable is thrown as it
        // is.
        throw (E) e;
    }
}
