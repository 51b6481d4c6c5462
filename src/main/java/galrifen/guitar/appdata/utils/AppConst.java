package galrifen.guitar.appdata.utils;

import android.media.MediaPlayer;

/**
 * Values shared by the whole app.
 */
public class AppConst {

    //below line is the one player that every row of My Creations plays through
    public static MediaPlayer mPlayer;
}
