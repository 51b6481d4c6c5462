package galrifen.guitar.splashexit.tokandata;

/**
 * Links the app hands on to the user.
 */
public class Glob {

    //below line is the app's own store page, sent with each shared recording
    public static String App_link = "https://play.google.com/store/apps/details?id=galrifen.guitar";
}
