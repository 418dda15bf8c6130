/*
 * Runs a full-screen pad screen of eight drum sounds, where each ImageView is tapped to play a raw
 * sound through its own MediaPlayer field. onCreate inflates the layout and calls setupDrumPads,
 * which creates the eight players, wires each pad's click listener and hooks the vertical seek bar
 * to the device music volume. A tap replaces that pad's player with a fresh one, starts it and
 * lights the matching highlight view while greying the other seven, so every listener touches the
 * same shared player and highlight fields. Leaving by back stops and releases all players before
 * opening SecondActivity, and onDestroy releases them again for any other exit.
 */
package belriza.electricdrumpad.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import belriza.electricdrumpad.R;
import belriza.electricdrumpad.view.VerticalSeekBar;

/**
 * Keeps one player, one pad image and one highlight view per sound in parallel fields matched by
 * position: the first pad, crash1Player and highlightView1 belong together, and so on through the
 * eighth pad.
 */
public class DrumDemoActivity extends AppCompatActivity {

    /**
     * Pad images in layout order, img1 to img8, plus the volume icon; setupDrumPads gives each pad
     * its click listener.
     */
    private ImageView crash1PadImage, crash2PadImage, splashPadImage, ridePadImage, closeHatPadImage, openHatPadImage, floorPadImage, tomPadImage,volumeIcon;

    /**
     * Current player per pad. A field is replaced on every tap of its pad, so it refers to the
     * most recently created player, which onBackPressed and onDestroy then stop or release.
     */
    MediaPlayer crash1Player, crash2Player, splashPlayer, ridePlayer, closeHatPlayer, openHatPlayer, floorPlayer, tomPlayer;
    /**
     * Highlight strip per pad, in the same order as the players; after any tap only the tapped
     * pad's strip shows the padlight drawable and the rest are grey.
     */
    private View highlightView1, highlightView2, highlightView3,highlightView4,highlightView5,highlightView6,highlightView7,highlightView8;
    /**
     * Filled in setupDrumPads and read by the seek bar listener to set the music stream level.
     */
    private AudioManager audioManager;
    private VerticalSeekBar volumeSeekBar;

    private TextView onOffText;
    /**
     * Gain passed as both left and right channel to each newly created player; 1 is full gain on
     * MediaPlayer's 0 to 1 scale. Nothing shown changes it, so the seek bar's stream volume is the
     * only loudness control here.
     */
    float volumeLevel=1;

    /**
     * Builds all pad state. It must run after setContentView, because every findViewById here
     * reads the inflated activity_drum_demo layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupDrumPads() {
        // Players are created up front even though a tap makes its own, so all eight fields hold a
        // player before any tap and onBackPressed can stop each one.
        crash1Player = MediaPlayer.create(DrumDemoActivity.this, R.raw.crash1);
        crash2Player = MediaPlayer.create(DrumDemoActivity.this, R.raw.crash2);
        splashPlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.splash);
        ridePlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.ride);
        closeHatPlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.closehh);
        openHatPlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.openhh);
        floorPlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.floor);
        tomPlayer = MediaPlayer.create(DrumDemoActivity.this,R.raw.tom1);

        crash1PadImage = (ImageView) findViewById(R.id.img1);
        crash2PadImage = (ImageView) findViewById(R.id.img2);
        splashPadImage = (ImageView) findViewById(R.id.img3);
        ridePadImage = (ImageView) findViewById(R.id.img4);
        closeHatPadImage = (ImageView) findViewById(R.id.img5);
        openHatPadImage = (ImageView) findViewById(R.id.img6);
        floorPadImage = (ImageView) findViewById(R.id.img7);
        tomPadImage = (ImageView) findViewById(R.id.img8);

        // Each listener follows the same steps: stop and release the old player, create a new one
        // from the same raw sound, apply volumeLevel, start it, then move the highlight. A fresh
        // player restarts the sample from its beginning on every tap, even mid-sound, and
        // releasing first keeps one live player per pad.
        crash1PadImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if (crash1Player != null) {
                    crash1Player.stop();
                    crash1Player.release();
                }

                crash1Player = MediaPlayer.create(DrumDemoActivity.this, R.raw.crash1);
                crash1Player.setVolume(volumeLevel,volumeLevel);
                crash1Player.start();

                // Lights this pad's strip and greys all others, which clears whichever pad the
                // previous tap lit.
                highlightView1.setBackground(getResources().getDrawable(R.drawable.padlight));
                highlightView2.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView3.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView4.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView5.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView6.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView7.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView8.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });

        // Same restart as the first pad, using the crash2 sound and lighting highlightView2.
        crash2PadImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if (crash2Player != null) {
                    crash2Player.stop();
                    crash2Player.release();
                }

                crash2Player = MediaPlayer.create(DrumDemoActivity.this,R.raw.crash2);
                crash2Player.setVolume(volumeLevel,volumeLevel);
                crash2Player.start();
                highlightView1.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView2.setBackground(getResources().getDrawable(R.drawable.padlight));
                highlightView3.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView4.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView5.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView6.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView7.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView8.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });
        // Third pad: splash sound, lights highlightView3.
        splashPadImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if (splashPlayer != null) {
                    splashPlayer.stop();
                    splashPlayer.release();
                }

                splashPlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.splash);
                splashPlayer.setVolume(volumeLevel,volumeLevel);
                splashPlayer.start();

                highlightView1.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView2.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView3.setBackground(getResources().getDrawable(R.drawable.padlight));
                highlightView4.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView5.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView6.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView7.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView8.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });
        // Fourth pad: ride sound, lights highlightView4.
        ridePadImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if (ridePlayer != null) {
                    ridePlayer.stop();
                    ridePlayer.release();
                }

                ridePlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.ride);
                ridePlayer.setVolume(volumeLevel,volumeLevel);
                ridePlayer.start();

                highlightView1.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView2.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView3.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView4.setBackground(getResources().getDrawable(R.drawable.padlight));
                highlightView5.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView6.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView7.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView8.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });
        // Fifth pad: closehh sound, lights highlightView5.
        closeHatPadImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if (closeHatPlayer != null) {
                    closeHatPlayer.stop();
                    closeHatPlayer.release();
                }

                closeHatPlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.closehh);
                closeHatPlayer.setVolume(volumeLevel,volumeLevel);
                closeHatPlayer.start();

                highlightView1.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView2.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView3.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView4.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView5.setBackground(getResources().getDrawable(R.drawable.padlight));
                highlightView6.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView7.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView8.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });
        // Sixth pad: openhh sound, lights highlightView6.
        openHatPadImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if (openHatPlayer != null) {
                    openHatPlayer.stop();
                    openHatPlayer.release();
                }

                openHatPlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.openhh);
                openHatPlayer.setVolume(volumeLevel,volumeLevel);
                openHatPlayer.start();
                highlightView1.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView2.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView3.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView4.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView5.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView6.setBackground(getResources().getDrawable(R.drawable.padlight));
                highlightView7.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView8.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });
        // Seventh pad: floor sound, lights highlightView7.
        floorPadImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if (floorPlayer != null) {
                    floorPlayer.stop();
                    floorPlayer.release();
                }
                floorPlayer = MediaPlayer.create(DrumDemoActivity.this, R.raw.floor);
                floorPlayer.setVolume(volumeLevel,volumeLevel);
                floorPlayer.start();
                highlightView1.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView2.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView3.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView4.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView5.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView6.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView7.setBackground(getResources().getDrawable(R.drawable.padlight));
                highlightView8.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        });
        // Eighth pad: tom1 sound, lights highlightView8.
        tomPadImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if(tomPlayer!=null)
                {
                    tomPlayer.stop();
                    tomPlayer.release();
                }
                tomPlayer = MediaPlayer.create(DrumDemoActivity.this,R.raw.tom1);
                tomPlayer.setVolume(volumeLevel,volumeLevel);
                tomPlayer.start();
                highlightView1.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView2.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView3.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView4.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView5.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView6.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView7.setBackgroundColor(getResources().getColor(R.color.grey));
                highlightView8.setBackground(getResources().getDrawable(R.drawable.padlight));
            }
        });

        // The highlight views are looked up only after the listeners above are attached. This
        // order works because the listeners read these fields only when a pad is tapped, and no
        // tap can arrive before setupDrumPads returns, so the lookups only need to stay inside
        // this method.
        highlightView1 = findViewById(R.id.view1);
        highlightView2 = findViewById(R.id.view2);
        highlightView3 = findViewById(R.id.view3);
        highlightView4 = findViewById(R.id.view4);
        highlightView5 = findViewById(R.id.view5);
        highlightView6 = findViewById(R.id.view6);
        highlightView7 = findViewById(R.id.view7);
        highlightView8 = findViewById(R.id.view8);

        onOffText = (TextView)findViewById(R.id.txtonoff);
        volumeIcon=(ImageView)findViewById(R.id.volumn_up_down);
        volumeSeekBar = (VerticalSeekBar)findViewById(R.id.seek_Volumn);
        // Fetched before the seek bar listener is attached, because onProgressChanged uses it on
        // the first drag.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Worked example with a bar max of 100 and a stream max of 15: progress 50 gives 50 *
            // 15 / 100 = 750 / 100 = 7 in integer division. Multiplying before dividing matters,
            // because dividing first would give 50 / 100 = 0 and mute every position below the
            // top.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i is scaled onto the music stream's own range, so the bottom of the bar
                // gives index 0 and the top the stream maximum. Flag 0 changes the level without
                // showing the system volume panel. This sets the device-wide music stream, not only
                // this screen's sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / seekBar.getMax(), 0);
            }

            // Touch start and stop need no work, because onProgressChanged applies the level
            // continuously while dragging.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Replaces the default back behaviour: it tears down all players and switches to
     * SecondActivity instead of simply closing.
     */
    @Override
    public void onBackPressed() {
        // A second back press after finish has been called would reach the stop calls on players
        // that are already released, so it returns at once.
        if (isFinishing()) return;

        // Every player is stopped before any is released. Release frees the native playback
        // resources, and the fields still point at released players afterwards, so nothing but
        // onDestroy's second, harmless release may touch them once this runs.
        crash1Player.stop();
        crash2Player.stop();
        splashPlayer.stop();
        ridePlayer.stop();
        closeHatPlayer.stop();
        openHatPlayer.stop();
        floorPlayer.stop();
        tomPlayer.stop();

        crash1Player.release();
        crash2Player.release();
        splashPlayer.release();
        ridePlayer.release();
        closeHatPlayer.release();
        openHatPlayer.release();
        floorPlayer.release();
        tomPlayer.release();

        // Calling finish after startActivity removes this screen from the back stack, so going
        // back from SecondActivity does not return here.
        Intent intent = new Intent(this,SecondActivity.class);
        startActivity(intent);
        finish();
    }

    /** Releases the pad players also when the screen goes without a back press. */
    @Override
    protected void onDestroy() {
        // Reads the fields at destroy time, so it releases each pad's latest player; each older
        // player was released by the tap that replaced it.
        for (MediaPlayer pad : new MediaPlayer[]{crash1Player, crash2Player, splashPlayer, ridePlayer, closeHatPlayer, openHatPlayer, floorPlayer, tomPlayer})
            if (pad != null) pad.release();
        super.onDestroy();
    }

    /**
     * Order matters here: the content view is set before setupDrumPads looks up any view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drum_demo);
        // Hides the status bar so the pads can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupDrumPads();
    }
}
