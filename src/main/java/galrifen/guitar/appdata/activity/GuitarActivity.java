/*
 * Runs a touch guitar screen where six string views play SoundPool samples chosen by the selected
 * chord, and strums are detected by moving pointers across a band around each string. Startup
 * shows a blocking progress dialog, waits two seconds, then loads the six open-string samples;
 * touch and chord input start working once six loads have succeeded. Chord samples load the first
 * time their chord is selected. Recording uses a MediaRecorder that writes a .3gp file to external
 * storage while a Timer updates an elapsed-time label. Extra backgrounds apply when a rewarded
 * video ad closes, and the creations screen opens either directly or after an interstitial ad is
 * dismissed.
 */
package galrifen.guitar.appdata.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import galrifen.guitar.R;
import galrifen.guitar.splashexit.activity.MyCreationActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that is its own OnTouchListener for the guitar layout and the six string views, so one
 * onTouch method handles both taps and strums. All state lives in fields used by UI-thread
 * callbacks. The chord flags and string latches are read and written by onTouch and Chords_click.
 * The sample ids are filled by loadSound. The recorder and timer fields are shared by
 * startRecording, stopTimer and onDestroy.
 */
public class GuitarActivity extends AppCompatActivity implements View.OnTouchListener {

    //below line is used for Facebook Ads.
    private InterstitialAd interstitialAdFB;

    //below line is used for Admob Rewarded
    private RewardedVideoAd mRewardedVideoAd;

    //below line is used for OnResume
    private int currentApiVersion;

    /**
     * guitardialog holds the background picker and adsviewdialog the ad prompt opened from it.
     * Both stay referenced so onRewardedVideoAdClosed can dismiss them after the ad closes.
     */
    Dialog guitardialog, adsviewdialog;
    /**
     * Created anew by MediaRecorderReady on each startRecording. The stop button and onDestroy act
     * on whichever instance was created last.
     */
    MediaRecorder mediaRecorder;
    ImageView iv_Record_Start, iv_Record_Stop, iv_guitar, iv_creation,gg, am, bm, dm, em, cc, ff, ee, chords_menu, str1, str2, str3, str4, str5, str6;
    /**
     * Fires once after two seconds. Its onFinish loads the six open-string samples; the ticks
     * themselves do nothing.
     */
    CountDownTimer timer;
    RelativeLayout relativeLayout;
    /**
     * The six string animations come from one resource but are separate objects, so several
     * strings can animate at the same time. They are paired in reverse: string n uses
     * touch_string(7 − n), so str1 uses touch_string6 and str6 uses touch_string1.
     */
    Animation touch_string1,touch_string2,touch_string3,touch_string4,touch_string5,touch_string6,animjump;
    int menu_acc_px;
    /**
     * Screen size in pixels from the default display. coeff scales values laid out for a 1920 px
     * wide screen to the real width.
     */
    float pxHeight, pxWidth, coeff;
    /**
     * Plays every string sample. It is built in onCreate with six streams and released in
     * onDestroy.
     */
    SoundPool strings_sound;
    /**
     * SoundPool sample ids, one for each open string (s1..s6) and one for each chord string
     * sample. A value of 0 means the sample has not been requested yet, which Chords_click uses to
     * load each chord's set only once. A value of -1 means loadSound could not open the asset.
     */
    int s_g1,s_g2,s_g6,s1,s2,s3,s4,s5,s6,s_am3,s_am4,s_am5,s_bm2,s_bm3,s_bm4,s_bm5,s_bm6,s_c2,s_c3,s_c5,s_dm4,s_dm5,s_dm6,s_e2,s_e3,s_e4,s_em2,s_em3,s_f1,s_f2,s_f3,s_f4,s_f5,s_f6;
    /**
     * Counts samples whose load finished with status 0. A failed load is not counted.
     */
    int countLoadedSound;
    /**
     * The str1_played..str6_played flags latch strings 1..6 once they have sounded during a
     * strum, so a finger that stays inside a band plays it only once. The am1..g1 flags mark the
     * chosen chord: Chords_click sets one and clears all the others, so at most one is 1 at any
     * time.
     * loading_is_ready becomes 1 after six samples have loaded and never goes back to 0.
     */
    int str1_played = 0,am1 = 0, str2_played = 0,bm1 = 0, str3_played = 0,c1 = 0, str4_played = 0,dm1=0, str5_played = 0,e1=0,em1=0, str6_played = 0,f1=0, g1=0,loading_is_ready = 0;
    /**
     * Is 0 while pointer index 0 may strum. It is set to 1 once a second pointer is seen during a
     * move, and set back to 0 on any ACTION_POINTER_UP. While it is 1, only pointer index 1 is
     * tracked.
     */
    int touch_count = 0;
    AssetManager mAssetManager;
    Context mContext;
    float scale;

    /**
     * Drives the elapsed-time label while recording. It is null whenever no recording timer runs,
     * and startRecording checks this so it never schedules a second task.
     */
    private Timer timerrecorder;
    TextView tvRecordTime;
    ProgressDialog progressDialog;
    /**
     * Full path of the current recording. startRecording sets it before MediaRecorderReady reads
     * it.
     */
    String filepath = null;
    /**
     * Background index (2, 3 or 4) picked in the ad prompt. It stays 0 until a pick is made, and
     * with 0 closing a rewarded ad changes nothing.
     */
    int click=0;
    /**
     * Recording folder under external storage. It ends with a slash so a file name can be appended
     * directly.
     */
    String AudioSavePathInDevice = null;

    /**
     * Builds the whole screen: window flags, ads, views and listeners, the blocking load dialog
     * and the sample pool. Touch input and chord buttons do nothing until the load listener sets
     * loading_is_ready. That can only happen after the two-second timer has started the first six
     * loads.
     */
    @Override
    @SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guitar);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        //Load Facebook Ads
        LoadFBAds();

        //Load Reward Ads
        LoadRewardAds();

        currentApiVersion = Build.VERSION.SDK_INT;

        // Immersive flags exist from KitKat on. On older releases only the FLAG_FULLSCREEN window
        // flag set above applies. currentApiVersion is kept so onResume can repeat the same check.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(hideSystemBars());
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the system clears the fullscreen bit, for example after the user swipes
                    // the bars in, all immersive flags are reapplied so the bars hide again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(hideSystemBars());
                    }
                }
            });
        }

        // One jump animation is shared by all four toolbar buttons, and each click installs its
        // own listener on it. So the action that runs when the animation ends belongs to whichever
        // button was clicked last.
        animjump = AnimationUtils.loadAnimation(this, R.anim.jump2);

        iv_Record_Start = findViewById(R.id.iv_Record_Start);
        iv_Record_Stop = findViewById(R.id.iv_Record_Stop);
        iv_guitar = findViewById(R.id.iv_guitar);
        iv_creation = findViewById(R.id.iv_creation);
        tvRecordTime = findViewById(R.id.tvRecordTime);
        str1 = findViewById(R.id.string1);
        str2 = findViewById(R.id.string2);
        str3 = findViewById(R.id.string3);
        str4 = findViewById(R.id.string4);
        str5 = findViewById(R.id.string5);
        str6 = findViewById(R.id.string6);
        chords_menu = findViewById(R.id.chords_menu);
        am = findViewById(R.id.am);
        bm = findViewById(R.id.bm);
        dm = findViewById(R.id.dm);
        em = findViewById(R.id.em);
        cc = findViewById(R.id.c);
        ee = findViewById(R.id.e);
        ff = findViewById(R.id.f);
        gg = findViewById(R.id.g);
        relativeLayout = findViewById(R.id.Guitar_layout);
        // The layout and every string view share this activity as touch listener. Moves over the
        // background therefore also reach onTouch and can strum the strings by position.
        relativeLayout.setOnTouchListener(this);


        touch_string1 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        touch_string2 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        touch_string3 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        touch_string4 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        touch_string5 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        touch_string6 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);

        str1.setOnTouchListener(this);
        str2.setOnTouchListener(this);
        str3.setOnTouchListener(this);
        str4.setOnTouchListener(this);
        str5.setOnTouchListener(this);
        str6.setOnTouchListener(this);

        // The dialog cannot be cancelled, so the screen stays blocked until the load listener
        // dismisses it after six successful loads.
        progressDialog = new ProgressDialog(GuitarActivity.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Please wait loading asset...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // At most six streams play at once, enough for one sample per string in a full strum.
        strings_sound = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        mAssetManager = getAssets();
        mContext = this;

        // Called once for each finished load, both for the first six samples and for every chord
        // sample loaded later.
        strings_sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.d("MY", "Complete load sampleId = " + sampleId + " status = " + status);
                // Status 0 means the sample loaded.
                if (status == 0) {
                    countLoadedSound++;
                }

                // The first six successes are always the open strings. Chord samples are only
                // requested from Chords_click, and Chords_click does nothing until
                // loading_is_ready is 1. Later chord loads keep the count at six or more, so this
                // block runs again, sets the same flag and dismisses the already dismissed dialog.
                if (countLoadedSound >= 6) {
                    loading_is_ready = 1;
                    progressDialog.dismiss();
                }
            }
        });

        // 2000 ms in total with 1000 ms ticks. Only the finish matters: it delays the asset loads
        // until two seconds after the dialog appears.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Asset names follow string order 1 to 6. Each id is stored as soon as load is
                // called, and the load listener reports completion separately.
                s1 = loadSound("e1_1.ogg");
                s2 = loadSound("a1_2.ogg");
                s3 = loadSound("d2_3.ogg");
                s4 = loadSound("g2_4.ogg");
                s5 = loadSound("b2_5.ogg");
                s6 = loadSound("e3_6.ogg");
            }
        };

        // Runs before any chord sample is requested, so it logs the default 0.
        Log.d("FFF", "am_3: " + s_am3);
        timer.start();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        pxHeight = outMetrics.heightPixels;
        pxWidth = outMetrics.widthPixels;
        // For example, a 1280 px wide display gives coeff = 1280 / 1920 ≈ 0.667.
        coeff = pxWidth / 1920;

        if ((pxHeight > 750) & (getResources().getDisplayMetrics().densityDpi <= 321)) {

        } else if (getResources().getDisplayMetrics().densityDpi <= 170) {

        } else {

        }

        // With that coeff, 280 × 0.667 ≈ 186.7, which the cast truncates to 186 px.
        menu_acc_px = (int) (280 * coeff);

        iv_Record_Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set right after startAnimation, in the same click handling, so
                // it is in place when the animation ends.
                iv_Record_Start.startAnimation(animjump);
                animjump.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // From Android M on, recording waits for the Dexter permission result.
                        // Below M, recording starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Mpermission("1");
                        }else {
                            startRecording();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        iv_Record_Stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_Record_Stop.startAnimation(animjump);
                animjump.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // stop() runs before release(), and the released instance is not reused:
                        // the next start builds a new recorder. stopTimer then cancels the timer
                        // and swaps the buttons back.
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        stopTimer();
                        tvRecordTime.setText("");
                        Toast.makeText(GuitarActivity.this, "Recording Completed", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        iv_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_creation.startAnimation(animjump);
                animjump.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Both paths end in MyCreationActivity: directly here, or through
                        // onInterstitialDismissed once the shown ad is closed.
                        if (interstitialAdFB.isAdLoaded()) {
                            interstitialAdFB.show();
                        } else {
                            callMyCreation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        iv_guitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_guitar.startAnimation(animjump);
                animjump.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A new picker dialog is built on every click and stored in guitardialog,
                        // replacing the previous reference.
                        guitardialog = new Dialog(GuitarActivity.this, R.style.BackDialogStyle);
                        guitardialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        guitardialog.getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
                        guitardialog.setContentView(R.layout.dialog_guitarscreen);
                        FrameLayout ll1 = guitardialog.findViewById(R.id.iv_bg1);
                        FrameLayout ll2 = guitardialog.findViewById(R.id.iv_bg2);
                        FrameLayout ll3 = guitardialog.findViewById(R.id.iv_bg3);
                        FrameLayout ll4 = guitardialog.findViewById(R.id.iv_bg4);

                        Button iv_close = guitardialog.findViewById(R.id.iv_close);
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                guitardialog.dismiss();
                            }
                        });
                        // Tile 1 applies the default background at once, with no ad. Tiles 2 to 4
                        // go through the ad prompt with their index.
                        ll1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                relativeLayout.setBackgroundResource(R.drawable.guitarbg);
                                guitardialog.dismiss();
                            }
                        });
                        ll2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Showviewadsdialog(2);
                            }
                        });
                        ll3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Showviewadsdialog(3);
                            }
                        });
                        ll4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Showviewadsdialog(4);
                            }
                        });
                        guitardialog.show();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * background is the background's index (2, 3 or 4). It is stored in click so
     * onRewardedVideoAdClosed knows which background to apply. If the rewarded ad has not loaded,
     * only a toast is shown and the background stays unchanged.
     */
    public void Showviewadsdialog(int background) {
        // A new prompt is built for each tile tap. The field keeps the latest one so
        // onRewardedVideoAdClosed can dismiss it.
        adsviewdialog = new Dialog(GuitarActivity.this, R.style.BackDialogStyle);
        adsviewdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adsviewdialog.getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
        adsviewdialog.setContentView(R.layout.dialog_viewads);
        ImageView ic_close = adsviewdialog.findViewById(R.id.ic_close);
        Button iv_yes = adsviewdialog.findViewById(R.id.iv_yes);
        ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adsviewdialog.dismiss();
            }
        });

        iv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An index other than 2, 3 or 4 matches no case, and the Yes button then does
                // nothing.
                switch (background){
                    case 2:
                        click=2;
                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                        }else{
                            Toast.makeText(GuitarActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        click=3;
                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                        }else{
                            Toast.makeText(GuitarActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        click=4;
                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                        }else{
                            Toast.makeText(GuitarActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        adsviewdialog.show();
    }

    /**
     * finish() takes this screen off the back stack, so going back from the creations screen does
     * not return here.
     */
    public void callMyCreation() {
        startActivity(new Intent(this, MyCreationActivity.class));
        finish();
    }

    /**
     * Builds a timestamped path, sets up a fresh recorder, then starts recording and the
     * elapsed-time timer. If prepare or start throws, the recorder is released and stopTimer
     * restores the idle views, so the start button stays visible. On success the start button is
     * hidden and the stop button shown.
     */
    public void startRecording() {
        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Real Guitar/";
        File f = new File(AudioSavePathInDevice);
        // mkdir creates only the last folder, under the external storage root.
        if (!f.isDirectory()) {
            f.mkdir();
        }

        Date date = new Date();
        // Year, month, day, hour, minute and second are separated by spaces, so names differ per
        // second. Two recordings started within the same second get the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss");
        filepath = AudioSavePathInDevice + "Recording_" + dateFormat.format(date) + ".3gp";
        MediaRecorderReady();
        // The label is shown before prepare. If prepare or start throws, stopTimer hides it again.
        tvRecordTime.setVisibility(View.VISIBLE);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The null check keeps a single timer. stopTimer sets the field to null, so each
            // recording after a stop gets a fresh Timer and a new TimerTaskRecord counting from 0.
            // The task runs every 100 ms with no initial delay.
            if (timerrecorder == null) {
                timerrecorder = new Timer();
                timerrecorder.scheduleAtFixedRate(new TimerTaskRecord(), 0, 100);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaRecorder.release();
            stopTimer();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            stopTimer();
            return;
        }

        // Reached only when prepare and start both succeed, because both catch blocks return.
        iv_Record_Start.setVisibility(View.GONE);
        iv_Record_Stop.setVisibility(View.VISIBLE);

        Toast.makeText(GuitarActivity.this, "Recording started", Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels the timer if there is one and sets the field to null, then returns the label and
     * buttons to the idle state. With no timer running it only resets the views, which is how
     * onDestroy and the error paths use it.
     */
    public void stopTimer() {
        if (timerrecorder != null) {
            timerrecorder.cancel();
            timerrecorder = null;
        }
        tvRecordTime.setVisibility(View.GONE);
        tvRecordTime.setText("");
        iv_Record_Start.setVisibility(View.VISIBLE);
        iv_Record_Stop.setVisibility(View.GONE);
    }

    /**
     * MediaRecorder needs its setters in this order: audio source, then output format, then
     * encoder and output file, all before prepare in startRecording. The output is AAC audio in a
     * 3GP container.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(filepath);
    }

    /**
     * Returns the SoundPool sample id, or -1 with a toast and a log line when the asset cannot be
     * opened. The id comes back before loading finishes; completion arrives through the pool's
     * load listener. The descriptor is closed right after load is called.
     */
    private int loadSound(String fileName) {
        AssetFileDescriptor afd;
        try {
            afd = mAssetManager.openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Load failed " + fileName, Toast.LENGTH_SHORT).show();
            Log.d("FAILED", "Load failed " + fileName);
            return -1;
        }
        // Every sample uses the same priority argument, 1.
        int soundId = strings_sound.load(afd, 1);
        try {
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return soundId;
    }

    /**
     * Handles taps and strums for the layout and the string views. A down event plays the string
     * whose own view was touched. Pointer-down and move events instead test each pointer's y
     * against a band around every string, and each string plays once per pass through its band.
     * Every string sound is picked through the chord flags, so one string plays a different sample
     * for each chord.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // One slot per pointer index for the current event. They are filled fresh on each call, so
        // no position is kept between events.
        float[] y = new float[10];
        float[] x = new float[10];
        float touchX = motionEvent.getX();
        // Every touch is ignored until the six open samples are ready.
        if (loading_is_ready == 1) {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Only touches whose x is at or left of the chord menu's x play a string.
                    if (touchX <= chords_menu.getX()) {
                        switch (view.getId()) {
                            // String 1 has a chord sample only for f and g. With am, bm, dm or c
                            // selected it stays silent and does not animate, matching the half
                            // alpha Chords_click gives it for those chords. Otherwise the open
                            // sample s1 plays.
                            case R.id.string1:
                                if (f1 == 1) {
                                    str1.startAnimation(touch_string6);
                                    strings_sound.play(s_f1, 1, 1, 1, 0, 1);
                                } else if (g1 == 1) {
                                    str1.startAnimation(touch_string6);
                                    strings_sound.play(s_g1, 1, 1, 1, 0, 1);
                                } else {
                                    if (am1 == 0&bm1==0&dm1==0&c1==0) {
                                        str1.startAnimation(touch_string6);
                                        strings_sound.play(s1, 1, 1, 1, 0, 1);
                                    }
                                }
                                break;
                            // String 2 has chord samples for bm, em, c, e, f and g. With am it
                            // falls back to open s2. With dm it is silent, matching the half alpha
                            // dm gives str2.
                            case R.id.string2:
                                if (bm1 == 1) {
                                    strings_sound.play(s_bm2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(touch_string5);
                                } else if(em1 == 1){
                                    strings_sound.play(s_em2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(touch_string5);
                                }else if(c1 == 1){
                                    strings_sound.play(s_c2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(touch_string5);
                                }else if(e1 == 1){
                                    strings_sound.play(s_e2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(touch_string5);
                                }else if(f1 == 1){
                                    strings_sound.play(s_f2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(touch_string5);
                                }else if (g1 == 1) {
                                    strings_sound.play(s_g2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(touch_string5);
                                } else {
                                    if(dm1 == 0){
                                    strings_sound.play(s2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(touch_string5);}
                                }
                                break;
                            // String 3 always animates. am, bm, em, c, e and f have samples, while
                            // dm and g fall back to open s3.
                            case R.id.string3:
                                str3.startAnimation(touch_string4);
                                if (am1 == 1) {
                                    strings_sound.play(s_am3, 1, 1, 1, 0, 1);
                                } else if (bm1 == 1) {
                                    strings_sound.play(s_bm3, 1, 1, 1, 0, 1);
                                } else if (em1 == 1) {
                                    strings_sound.play(s_em3, 1, 1, 1, 0, 1);
                                } else if (c1 == 1) {
                                    strings_sound.play(s_c3, 1, 1, 1, 0, 1);
                                } else if (e1 == 1) {
                                    strings_sound.play(s_e3, 1, 1, 1, 0, 1);
                                } else if (f1 == 1) {
                                    strings_sound.play(s_f3,1,1,1,0,1);
                                } else {
                                    strings_sound.play(s3, 1, 1, 1, 0, 1);
                                }
                                break;
                            // String 4 has samples for am, bm, dm, e and f. With em, c or g it
                            // plays open s4.
                            case R.id.string4:
                                str4.startAnimation(touch_string3);
                                if (am1 == 1) {
                                    strings_sound.play(s_am4, 1, 1, 1, 0, 1);
                                } else if (bm1 == 1) {
                                    strings_sound.play(s_bm4, 1, 1, 1, 0, 1);
                                } else if (dm1 == 1) {
                                    strings_sound.play(s_dm4, 1, 1, 1, 0, 1);
                                }else if(e1 == 1) {
                                    strings_sound.play(s_e4, 1, 1, 1, 0, 1);
                                }else if(f1 == 1){
                                    strings_sound.play(s_f4,1,1,1,0,1);
                                }else {
                                    strings_sound.play(s4, 1, 1, 1, 0, 1);
                                }
                                break;
                            // String 5 has samples for am, bm, dm, c and f. With em, e or g it
                            // plays open s5.
                            case R.id.string5:
                                str5.startAnimation(touch_string2);
                                if (am1 == 1) {
                                    strings_sound.play(s_am5, 1, 1, 1, 0, 1);
                                } else if (bm1 == 1) {
                                    strings_sound.play(s_bm5, 1, 1, 1, 0, 1);
                                } else if(dm1==1){
                                    strings_sound.play(s_dm5, 1, 1, 1, 0, 1);
                                }else if(c1==1){
                                    strings_sound.play(s_c5, 1, 1, 1, 0, 1);
                                }else if(f1==1){
                                    strings_sound.play(s_f5, 1, 1, 1, 0, 1);
                                }else {
                                    strings_sound.play(s5, 1, 1, 1, 0, 1);
                                }
                                break;
                            // String 6 has samples for bm, dm, f and g. With am, em, c or e it
                            // plays open s6.
                            case R.id.string6:
                                str6.startAnimation(touch_string1);
                                if (bm1 == 1) {
                                    strings_sound.play(s_bm6, 1, 1, 1, 0, 1);
                                } else if(dm1==1){
                                    strings_sound.play(s_dm6, 1, 1, 1, 0, 1);
                                }else if (f1 == 1) {
                                    strings_sound.play(s_f6, 1, 1, 1, 0, 1);
                                } else if (g1 == 1) {
                                    strings_sound.play(s_g6, 1, 1, 1, 0, 1);
                                }else {
                                    strings_sound.play(s6, 1, 1, 1, 0, 1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Lifting any pointer that is not the last hands strumming back to pointer 0,
                // whichever pointer went up.
                case MotionEvent.ACTION_POINTER_UP:
                    touch_count = 0;
                    break;
                // A second finger landing is handled like a move, so it can strum from its first
                // position.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int pointcount = motionEvent.getPointerCount();
                    // Pointers with index 2 and above are read into the arrays but match neither
                    // block below, so they never play.
                    for (int i = 0; i < pointcount; i++) {
                        y[i] = motionEvent.getY(i);
                        x[i] = motionEvent.getX(i);
                        if (x[i] <= chords_menu.getX()) {
                            // Pointer 0 strums only while touch_count is 0, that is before a
                            // second pointer has been seen since the last pointer-up. Both pointer
                            // blocks share the same str*_played latches. A string latched by one
                            // pointer is therefore not replayed by the other until its latch
                            // clears.
                            if ((i == 0) & (touch_count == 0)) {
                                // A string's band runs from 30 px above its getY() to 100 px below
                                // it. For example, with str1.getY() = 400 the band is 370..500. A
                                // pointer at y = 450 plays the string once and sets str1_played = 1.
                                if (str1_played == 0&(y[i] <= str1.getY() + 100) & (y[i] >= str1.getY() - 30)) {
                                    if (f1 == 1) {
                                        str1.startAnimation(touch_string6);
                                        strings_sound.play(s_f1, 1, 1, 1, 0, 1);
                                    } else if (g1 == 1) {
                                        str1.startAnimation(touch_string6);
                                        strings_sound.play(s_g1, 1, 1, 1, 0, 1);
                                    } else if (am1 == 0&bm1==0&dm1==0&c1==0) {
                                        str1.startAnimation(touch_string6);
                                        strings_sound.play(s1, 1, 1, 1, 0, 1);
                                    }
                                    str1_played = 1;
                                }
                                if (str2_played == 0&(y[i] <= str2.getY() + 100) & (y[i] >= str2.getY() - 30)) {
                                    if (bm1 == 1) {
                                        strings_sound.play(s_bm2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    } else if(em1 == 1){
                                            strings_sound.play(s_em2, 1, 1, 1, 0, 1);
                                            str2.startAnimation(touch_string5);
                                    }else if(c1 == 1){
                                        strings_sound.play(s_c2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    }else if(e1 == 1){
                                        strings_sound.play(s_e2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    }else if(f1 == 1){
                                        strings_sound.play(s_f2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    }else if (g1 == 1) {
                                        strings_sound.play(s_g2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    } else {
                                        if(dm1 == 0){
                                        strings_sound.play(s2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);}
                                    }
                                    str2_played = 1;
                                }
                                if (str3_played == 0&(y[i] <= str3.getY() + 100) & (y[i] >= str3.getY() - 30)) {
                                    str3.startAnimation(touch_string4);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am3, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm3, 1, 1, 1, 0, 1);
                                    } else if (em1 == 1) {
                                        strings_sound.play(s_em3, 1, 1, 1, 0, 1);
                                    } else if(c1 == 1){
                                        strings_sound.play(s_c3, 1, 1, 1, 0, 1);
                                    } else if(e1 == 1) {
                                        strings_sound.play(s_e3, 1, 1, 1, 0, 1);
                                    }else if(f1 == 1){
                                        strings_sound.play(s_f3,1,1,1,0,1);
                                    }else {
                                        strings_sound.play(s3, 1, 1, 1, 0, 1);
                                    }
                                    str3_played = 1;
                                }
                                if (str4_played == 0&(y[i] <= str4.getY() + 100) & (y[i] >= str4.getY() - 30)) {
                                    str4.startAnimation(touch_string3);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am4, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm4, 1, 1, 1, 0, 1);
                                    } else if(dm1 == 1){
                                        strings_sound.play(s_dm4, 1, 1, 1, 0, 1);
                                    }else if(e1 == 1) {
                                        strings_sound.play(s_e4, 1, 1, 1, 0, 1);
                                    }else if(f1 == 1){
                                        strings_sound.play(s_f4,1,1,1,0,1);
                                    }else {
                                        strings_sound.play(s4, 1, 1, 1, 0, 1);
                                    }
                                    str4_played = 1;
                                }
                                if (str5_played == 0&(y[i] <= str5.getY() + 100) & (y[i] >= str5.getY() - 30)) {
                                    str5.startAnimation(touch_string2);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am5,1,1,1,0,1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm5, 1, 1, 1, 0, 1);
                                    }else if(dm1==1){
                                        strings_sound.play(s_dm5, 1, 1, 1, 0, 1);
                                    }else if(c1==1){
                                        strings_sound.play(s_c5, 1, 1, 1, 0, 1);
                                    }else if(f1==1){
                                        strings_sound.play(s_f5, 1, 1, 1, 0, 1);
                                    }else {
                                        strings_sound.play(s5, 1, 1, 1, 0, 1);
                                    }
                                    str5_played = 1;
                                }
                                if (str6_played == 0&(y[i] <= str6.getY() + 100) & (y[i] >= str6.getY() - 30)) {
                                    str6.startAnimation(touch_string1);
                                    if (bm1 == 1) {
                                        strings_sound.play(s_bm6, 1, 1, 1, 0, 1);
                                    } else if(dm1==1){
                                        strings_sound.play(s_dm6, 1, 1, 1, 0, 1);
                                    }else if(f1==1){
                                        strings_sound.play(s_f6, 1, 1, 1, 0, 1);
                                    }else if(g1==1){
                                        strings_sound.play(s_g6, 1, 1, 1, 0, 1);
                                    }else {
                                        strings_sound.play(s6, 1, 1, 1, 0, 1);
                                    }
                                    str6_played = 1;
                                }
                                // A latch clears when the pointer is above the band while the
                                // latch is set, or whenever the pointer is below the band. With
                                // str1.getY() = 400: y = 360 clears a set latch, y = 510 clears
                                // it, and y = 450 keeps it. When two strings' getY values are less
                                // than 130 px apart their bands overlap, so one position can play
                                // and latch both.
                                if (((str1_played == 1) & (y[i] < str1.getY() - 30)) | (y[i] > str1.getY() + 100)) {
                                    str1_played = 0;
                                }
                                if (((str2_played == 1) & (y[i] < str2.getY() - 30)) | (y[i] > str2.getY() + 100)) {
                                    str2_played = 0;
                                }
                                if (((str3_played == 1) & (y[i] < str3.getY() - 30)) | (y[i] > str3.getY() + 100)) {
                                    str3_played = 0;
                                }
                                if (((str4_played == 1) & (y[i] < str4.getY() - 30)) | (y[i] > str4.getY() + 100)) {
                                    str4_played = 0;
                                }
                                if (((str5_played == 1) & (y[i] < str5.getY() - 30)) | (y[i] > str5.getY() + 100)) {
                                    str5_played = 0;
                                }
                                if (((str6_played == 1) & (y[i] < str6.getY() - 30)) | (y[i] > str6.getY() + 100)) {
                                    str6_played = 0;
                                }
                            }
                            // Pointer 1 goes through the same band, play and clear steps as
                            // pointer 0. Setting touch_count here stops pointer 0 from strumming
                            // until a pointer goes up.
                            if (i == 1) {
                                touch_count = 1;
                                if (str1_played == 0&(y[i] <= str1.getY() + 100) & (y[i] >= str1.getY() - 30)) {
                                    if (f1 == 1) {
                                        str1.startAnimation(touch_string6);
                                        strings_sound.play(s_f1, 1, 1, 1, 0, 1);
                                    } else if (g1 == 1) {
                                        str1.startAnimation(touch_string6);
                                        strings_sound.play(s_g1, 1, 1, 1, 0, 1);
                                    }else if (am1 == 0&bm1==0&dm1==0&c1==0) {
                                        str1.startAnimation(touch_string6);
                                        strings_sound.play(s1, 1, 1, 1, 0, 1);
                                    }
                                    str1_played = 1;
                                }
                                if (str2_played == 0&(y[i] <= str2.getY() + 100) & (y[i] >= str2.getY() - 30)) {
                                    if (bm1 == 1) {
                                        strings_sound.play(s_bm2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    } else if(em1 == 1){
                                        strings_sound.play(s_em2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    }else if(c1 == 1){
                                        strings_sound.play(s_c2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    }else if(e1 == 1){
                                        strings_sound.play(s_e2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    }else if(f1 == 1){
                                        strings_sound.play(s_f2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    } else if (g1 == 1) {
                                        strings_sound.play(s_g2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);
                                    } else {
                                        if(dm1 == 0){
                                        strings_sound.play(s2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(touch_string5);}
                                    }
                                    str2_played = 1;
                                }
                                if (str3_played == 0&(y[i] <= str3.getY() + 100) & (y[i] >= str3.getY() - 30)) {
                                    str3.startAnimation(touch_string4);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am3, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm3, 1, 1, 1, 0, 1);
                                    } else if (em1 == 1) {
                                        strings_sound.play(s_em3, 1, 1, 1, 0, 1);
                                    } else if(c1 == 1){
                                        strings_sound.play(s_c3, 1, 1, 1, 0, 1);
                                    } else if(e1 == 1) {
                                        strings_sound.play(s_e3, 1, 1, 1, 0, 1);
                                    }  else if(f1 == 1){
                                        strings_sound.play(s_f3,1,1,1,0,1);
                                    } else {
                                        strings_sound.play(s3, 1, 1, 1, 0, 1);
                                    }
                                    str3_played = 1;
                                }
                                if (str4_played == 0&(y[i] <= str4.getY() + 100) & (y[i] >= str4.getY() - 30)) {
                                    str4.startAnimation(touch_string3);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am4, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm4, 1, 1, 1, 0, 1);
                                    } else if(dm1 == 1){
                                        strings_sound.play(s_dm4, 1, 1, 1, 0, 1);
                                    }else if(e1 == 1) {
                                        strings_sound.play(s_e4, 1, 1, 1, 0, 1);
                                    }else if(f1 == 1){
                                        strings_sound.play(s_f4,1,1,1,0,1);
                                    } else {
                                        strings_sound.play(s4, 1, 1, 1, 0, 1);
                                    }
                                    str4_played = 1;
                                }
                                if (str5_played == 0&(y[i] <= str5.getY() + 100) & (y[i] >= str5.getY() - 30)) {
                                    str5.startAnimation(touch_string2);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am5, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm5, 1, 1, 1, 0, 1);
                                    }else if(dm1==1){
                                        strings_sound.play(s_dm5, 1, 1, 1, 0, 1);
                                    }else if(c1==1){
                                        strings_sound.play(s_c5, 1, 1, 1, 0, 1);
                                    }else if(f1==1){
                                        strings_sound.play(s_f5, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s5, 1, 1, 1, 0, 1);
                                    }
                                    str5_played = 1;
                                }
                                if (str6_played == 0&(y[i] <= str6.getY() + 100) & (y[i] >= str6.getY() - 30)) {
                                    str6.startAnimation(touch_string1);
                                    if (bm1 == 1) {
                                        strings_sound.play(s_bm6, 1, 1, 1, 0, 1);
                                    } else if(dm1==1){
                                        strings_sound.play(s_dm6, 1, 1, 1, 0, 1);
                                    }else if(f1==1){
                                        strings_sound.play(s_f6, 1, 1, 1, 0, 1);
                                    }else if(g1==1){
                                        strings_sound.play(s_g6, 1, 1, 1, 0, 1);
                                    }  else {
                                        strings_sound.play(s6, 1, 1, 1, 0, 1);
                                    }
                                    str6_played = 1;
                                }
                                if (((str1_played == 1) & (y[i] < str1.getY() - 30)) | (y[i] > str1.getY() + 100)) {
                                    str1_played = 0;
                                }
                                if (((str2_played == 1) & (y[i] < str2.getY() - 30)) | (y[i] > str2.getY() + 100)) {
                                    str2_played = 0;
                                }
                                if (((str3_played == 1) & (y[i] < str3.getY() - 30)) | (y[i] > str3.getY() + 100)) {
                                    str3_played = 0;
                                }
                                if (((str4_played == 1) & (y[i] < str4.getY() - 30)) | (y[i] > str4.getY() + 100)) {
                                    str4_played = 0;
                                }
                                if (((str5_played == 1) & (y[i] < str5.getY() - 30)) | (y[i] > str5.getY() + 100)) {
                                    str5_played = 0;
                                }
                                if (((str6_played == 1) & (y[i] < str6.getY() - 30)) | (y[i] > str6.getY() + 100)) {
                                    str6_played = 0;
                                }
                            }
                        }
                    }
            }
        }

        // Returning false leaves every event unconsumed, so the view's own touch handling still
        // runs after this listener.
        return false;
    }

    /**
     * Selects or deselects a chord from the tapped button's id, and does nothing until
     * loading_is_ready is 1. Selecting sets that chord's flag, clears the seven others, sets the
     * alpha of str1 and str2 to show which strings onTouch mutes for it, and loads the chord's
     * samples the first time. Tapping the selected chord again only clears its flag, so every
     * string returns to its open sample.
     */
    public void Chords_click(View view) {
        if (loading_is_ready == 1) {

            // check runs before any flag changes, so it resets the scale of the chord that was
            // selected before this tap.
            check();
            switch (view.getId()) {
                case R.id.am:
                    // All eight buttons get their unselected image first, then the tapped one gets
                    // its selected image.
                    resetButton();
                    am.setImageResource(R.drawable.am_seleted);
                    if (am1 == 0) {
                        am1 = 1;
                        str1.setAlpha(0.5f);
                        str2.setAlpha(1.0f);
                        bm1 = 0;
                        dm1=0;
                        em1=0;
                        c1=0;
                        e1=0;
                        f1=0;
                        g1=0;
                        // s_am3 stands for the whole am set: its three loads run together, so if
                        // this id is 0 none were requested. A failed load leaves -1, so this
                        // branch does not run again for a chord whose assets could not be opened.
                        if (s_am3 == 0) {
                            s_am3 = loadSound("am_3.ogg");
                            s_am4 = loadSound("am_4.ogg");
                            s_am5 = loadSound("am_5.ogg");
                        }
                        Log.d("FFF", "am_3: " + s_am3);
                    } else {
                        // Deselecting am undoes its dimming of str1. str2 was set to full alpha on
                        // selection and stays that way.
                        str1.setAlpha(1.0f);
                        am1 = 0;
                    }
                    break;
                case R.id.bm:
                    resetButton();
                    bm.setImageResource(R.drawable.bm_seleted);
                    if (bm1 == 0) {
                        bm1 = 1;
                        str1.setAlpha(0.5f);
                        str2.setAlpha(1.0f);
                        am1 = 0;
                        dm1=0;
                        em1=0;
                        c1=0;
                        e1=0;
                        f1=0;
                        g1=0;
                        if (s_bm2 == 0) {
                            s_bm2 = loadSound("bm_2.ogg");
                            s_bm3 = loadSound("bm_3.ogg");
                            s_bm4 = loadSound("bm_4.ogg");
                            s_bm5 = loadSound("bm_5.ogg");
                            s_bm6 = loadSound("bm_6.ogg");
                        }
                    } else {
                        str1.setAlpha(1.0f);
                        bm1 = 0;
                    }
                    break;
                case R.id.dm:
                    resetButton();
                    dm.setImageResource(R.drawable.dm_seleted);
                    // dm dims both str1 and str2, the two strings onTouch leaves silent for dm.
                    // For example, after selecting dm both are at 0.5, and a following tap on am
                    // sets str1 to 0.5 and str2 back to 1.0.
                    if(dm1 == 0){
                        dm1 =1;
                        str1.setAlpha(0.5f);
                        str2.setAlpha(0.5f);
                        am1 = 0;
                        bm1=0;
                        em1=0;
                        c1=0;
                        e1=0;
                        f1=0;
                        g1=0;
                        if(s_dm4 == 0){
                        s_dm4 = loadSound("dm_4.ogg");
                        s_dm5 = loadSound("dm_5.ogg");
                        s_dm6 = loadSound("dm_6.ogg");
                        }
                    }else{
                        str1.setAlpha(1.0f);
                        str2.setAlpha(1.0f);
                        dm1 = 0;
                    }
                    break;
                case R.id.em:
                    resetButton();
                    em.setImageResource(R.drawable.em_seleted);
                    // em, e, f and g set both strings to full alpha, undoing any dimming from an
                    // earlier chord. Their deselect branches therefore have no alpha to restore.
                    if(em1 == 0){
                        str1.setAlpha(1.0f);
                        str2.setAlpha(1.0f);
                        em1=1;
                        am1 = 0;
                        bm1=0;
                        dm1=0;
                        c1=0;
                        e1=0;
                        f1=0;
                        g1=0;
                        if(s_em2 == 0){
                            s_em2 = loadSound("em_2.ogg");
                            s_em3 = loadSound("em_3.ogg");
                        }
                    }else{
                        em1 = 0;
                    }
                    break;
                case R.id.c:
                    resetButton();
                    cc.setImageResource(R.drawable.c_seleted);
                    if(c1 == 0){
                        str1.setAlpha(0.5f);
                        str2.setAlpha(1.0f);
                        c1=1;
                        am1 = 0;
                        bm1=0;
                        dm1=0;
                        em1=0;
                        e1=0;
                        f1=0;
                        g1=0;
                        if(s_c2 == 0){
                            s_c2 = loadSound("c_2.ogg");
                            s_c3 = loadSound("c_3.ogg");
                            s_c5 = loadSound("c_5.ogg");
                        }
                    }else{
                        str1.setAlpha(1.0f);
                        c1 = 0;
                    }
                    break;
                case R.id.e:
                    resetButton();
                    ee.setImageResource(R.drawable.e_seleted);
                    if(e1 == 0){
                        str1.setAlpha(1.0f);
                        str2.setAlpha(1.0f);
                        e1 =1;
                        am1 = 0;
                        bm1=0;
                        dm1=0;
                        em1=0;
                        c1=0;
                        f1=0;
                        g1=0;
                        if(s_e2 == 0){
                            s_e2 = loadSound("e_2.ogg");
                            s_e3 = loadSound("e_3.ogg");
                            s_e4 = loadSound("e_4.ogg");
                        }
                    }else{
                        e1 = 0;
                    }
                    break;
                case R.id.f:
                    resetButton();
                    ff.setImageResource(R.drawable.f_seleted);
                    if(f1 == 0){
                        str1.setAlpha(1.0f);
                        str2.setAlpha(1.0f);
                        f1 =1;
                        am1 = 0;
                        bm1=0;
                        dm1=0;
                        em1=0;
                        c1=0;
                        e1=0;
                        g1=0;
                        // f is the only chord with a sample for all six strings, so it loads six
                        // assets on first selection.
                        if(s_f1 == 0){
                            s_f1 = loadSound("f_1.ogg");
                            s_f2 = loadSound("f_2.ogg");
                            s_f3 = loadSound("f_3.ogg");
                            s_f4 = loadSound("f_4.ogg");
                            s_f5 = loadSound("f_5.ogg");
                            s_f6 = loadSound("f_6.ogg");
                        }
                    }else{
                        f1 = 0;
                    }
                    break;
                case R.id.g:
                    resetButton();
                    gg.setImageResource(R.drawable.g_seleted);
                    if(g1 == 0){
                        str1.setAlpha(1.0f);
                        str2.setAlpha(1.0f);
                        g1 =1;
                        am1 = 0;
                        bm1=0;
                        dm1=0;
                        em1=0;
                        c1=0;
                        e1=0;
                        f1=0;
                        if(s_g1 == 0){
                            s_g1 = loadSound("g_1.ogg");
                            s_g2 = loadSound("g_2.ogg");
                            s_g6 = loadSound("g_6.ogg");
                        }
                    }else{
                        g1 = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rescales to 1.0 only the button whose chord flag is set. With no chord selected nothing
     * changes.
     */
    public void check() {
        if (am1 == 1) {
            am.setScaleX(1.0f);
            am.setScaleY(1.0f);
        }
        if (bm1 == 1) {
            bm.setScaleX(1.0f);
            bm.setScaleY(1.0f);
        }
        if (dm1 == 1) {
            dm.setScaleX(1.0f);
            dm.setScaleY(1.0f);
        }
        if (em1 == 1) {
            em.setScaleX(1.0f);
            em.setScaleY(1.0f);
        }
        if (c1 == 1) {
            cc.setScaleX(1.0f);
            cc.setScaleY(1.0f);
        }
        if (e1 == 1) {
            ee.setScaleX(1.0f);
            ee.setScaleY(1.0f);
        }
        if (f1 == 1) {
            ff.setScaleX(1.0f);
            ff.setScaleY(1.0f);
        }
        if (g1 == 1) {
            gg.setScaleX(1.0f);
            gg.setScaleY(1.0f);
        }
    }

    /**
     * Sets all eight chord buttons to their unselected image. The caller then gives the tapped
     * button its selected image.
     */
    public void resetButton() {
        am.setImageResource(R.drawable.am_unseleted);
        bm.setImageResource(R.drawable.bm_unseleted);
        dm.setImageResource(R.drawable.dm_unseleted);
        em.setImageResource(R.drawable.em_unseleted);
        cc.setImageResource(R.drawable.c_unseleted);
        ee.setImageResource(R.drawable.e_unseleted);
        ff.setImageResource(R.drawable.f_unseleted);
        gg.setImageResource(R.drawable.g_unseleted);
    }

    /**
     * Requests both storage permissions and the microphone permission together through Dexter.
     * Action "1" starts a recording only when all three are granted. If any is denied nothing
     * happens, and the start button stays visible.
     */
    public void Mpermission(String action){
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if(report.areAllPermissionsGranted()){
                    if(action.equals("1")){
                        startRecording();
                    }else if(action.equals("2")){

                    }

                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system prompt without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Closes the screen directly. The recorder, timer, sound pool and ads are then cleaned up in
     * onDestroy.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Timer task that adds 100 to a millisecond counter on each run and posts the hh:mm:ss text to
     * tvRecordTime. A new instance starts at 0 for each recording. For example, time = 75300 gives
     * seconds = 75 % 60 = 15, minutes = 1 and hours = 0, so the text is 00:01:15. Hours wrap after
     * 24.
     */
    public class TimerTaskRecord extends TimerTask {
        long time = 0;

        TimerTaskRecord() {
        }

        @Override
        public void run() {
            // Timer runs tasks on its own thread, while the label must be changed on the UI
            // thread, hence runOnUiThread. The posted Runnable reads time when it runs, which can
            // be after the increment below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    int seconds = (int) ((time / 1000) % 60);
                    int minutes = (int) ((time / (1000 * 60)) % 60);
                    int hours = (int) ((time / (1000 * 60 * 60)) % 24);

                    String text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    tvRecordTime.setText(text);
                }
            });
            // Matches the 100 ms schedule period, so time follows elapsed milliseconds as long as
            // runs keep to schedule.
            time += 100;
        }
    }

    //This method is used for LoadFacebook interstitial Ad
    public void LoadFBAds() {
        // Instantiate an InterstitialAd object with PLACEMENT_ID.
        interstitialAdFB = new InterstitialAd(this, this.getResources().getString(R.string.fb_interstitial2));
        // Each call creates a new interstitial and replaces the field. onCreate and every onResume
        // call this, so a fresh ad is requested each time the screen comes back to the front.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "Interstitial ad dismissed.");
                // Dismissing the interstitial is the second way to reach the creations screen,
                // used when the creation button found the ad loaded.
                callMyCreation();
            }

            // A load error is only logged. isAdLoaded then stays false, and the creation button
            // goes straight to callMyCreation.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        });

        interstitialAdFB.loadAd();
    }

    //This method is used ForLoadAdmob RewardAds
    private void LoadRewardAds() {

        // RewardAds Initialize
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The ad load starts before the listener below is attached.
        mRewardedVideoAd.loadAd(getString(R.string.ads_rewarded), new AdRequest.Builder().build());

        // RewardAdsListener
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e("Reward Ads", "Reward Ads Loaded ");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("Reward Ads", "Reward Ads VideoAdOpened ");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e("Reward Ads", "Reward Ads VideoStarted ");
            }

            //This method performs action when click on ads close
            @Override
            public void onRewardedVideoAdClosed() {
                Log.e("Reward Ads", "Reward Ads VideoAdClosed ");
                // The background is applied when the ad closes, whether or not onRewarded fired,
                // and then both dialogs are dismissed. For example, click = 3 sets guitarbg2 and
                // closes the prompt and the picker. click = 0 matches no case and changes nothing.
                switch (click){
                    case 2:
                        relativeLayout.setBackgroundResource(R.drawable.guitarbg1);
                        adsviewdialog.dismiss();
                        guitardialog.dismiss();
                        break;
                    case 3:
                        relativeLayout.setBackgroundResource(R.drawable.guitarbg2);
                        adsviewdialog.dismiss();
                        guitardialog.dismiss();
                        break;
                    case 4:
                        relativeLayout.setBackgroundResource(R.drawable.guitarbg3);
                        adsviewdialog.dismiss();
                        guitardialog.dismiss();
                        break;
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e("Reward Ads", "Reward Ads Rewarded ");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e("Reward Ads", "Reward Ads VideoAdLeftApplication");
            }

            //This method logs when the rewarded Ad fails to load
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.e("Reward Ads", "Reward Ads VideoAdFailedToLoad ");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.e("Reward Ads", "Reward Ads VideoCompleted");
            }
        });
    }

    //Flags for immersive full-screen mode
    private int hideSystemBars() {
        // Sticky immersive mode: bars hidden, layout extending beneath them and kept stable. Bars
        // the user swipes in are transient and hide again.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    /**
     * Pauses the rewarded ad along with the activity. onResume resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mRewardedVideoAd.pause(this);
    }

    /**
     * Releases the rewarded ad, the interstitial, the sound pool and any recorder, in that order.
     * stopTimer then cancels a running recording timer and resets the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mRewardedVideoAd.destroy(this);
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        strings_sound.release();
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        stopTimer();
    }

    /**
     * Reapplies the immersive flags and requests both ads again. onResume also runs right after
     * onCreate, so at launch each ad load is requested twice.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(hideSystemBars());
        }

        //Reload Facebook interstitial Ad after resume
        LoadFBAds();

        // Resumes the instance paused in onPause before a new load is requested.
        mRewardedVideoAd.resume(this);
        // Reload Reward Ads
        LoadRewardAds();

    }
}
