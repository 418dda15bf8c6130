/*
 * Plays twelve drum sounds from a grid of image pads, with one MediaPlayer per sound. onCreate
 * inflates the layout and wires the pads through initViews, then preloads one player for each
 * sound into the fields. Each pad's click listener later swaps its own field for a newly created
 * player, so each sound keeps at most one live player. The player fields and the volume are the
 * state that the listeners, onBackPressed and onDestroy share. Pressing back stops and releases
 * every player, then opens SecondActivity and closes this screen, while onDestroy releases
 * whatever players remain.
 */
package belriza.electricdrumpad.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import belriza.electricdrumpad.R;

/**
 * Full-screen drum pad screen whose lifecycle methods create and release all twelve pad players.
 */
public class DrumDemoActivity2 extends AppCompatActivity {

    /**
     * Pads follow the layout ids img1 to img12, and pad N plays the sound declared Nth in the
     * player field list below.
     */
    private ImageView pad1, pad2, pad3, pad4, pad5, pad6, pad7, pad8, pad9, pad10, pad11, pad12;
    /**
     * Left and right gain given to every freshly created pad player; 1f is full volume on
     * MediaPlayer's 0 to 1 scale. It is read at each tap, so changing it affects the next hit of a
     * pad, not a sound already ringing.
     */
    float volume = 1f;
    /**
     * One player per sound: onCreate fills all twelve, a tap releases and replaces one, and
     * onBackPressed leaves them all released but still assigned.
     */
    MediaPlayer tom01Player, tom02Player, crash01Player, ride02Player, snarePlayer, floorTomPlayer, clapPlayer, hiHatOpenPlayer, kickPlayer, rimPlayer, crash02Player, hiHatClosedPlayer;
    private AudioManager audioManager;

    /**
     * Must run after setContentView, since findViewById searches the inflated layout for the
     * twelve pad ids.
     */
    private void initViews() {
        pad1 = (ImageView) findViewById(R.id.img1);
        pad2 = (ImageView) findViewById(R.id.img2);
        pad3 = (ImageView) findViewById(R.id.img3);
        pad4 = (ImageView) findViewById(R.id.img4);
        pad5 = (ImageView) findViewById(R.id.img5);
        pad6 = (ImageView) findViewById(R.id.img6);
        pad7 = (ImageView) findViewById(R.id.img7);
        pad8 = (ImageView) findViewById(R.id.img8);
        pad9 = (ImageView) findViewById(R.id.img9);
        pad10 = (ImageView) findViewById(R.id.img10);
        pad11 = (ImageView) findViewById(R.id.img11);
        pad12 = (ImageView) findViewById(R.id.img12);


        // Every pad carries the same drawable resource id as its view tag, so the tag does not
        // tell pads apart.
        pad1.setTag(R.drawable.rimpal1);
        pad2.setTag(R.drawable.rimpal1);
        pad3.setTag(R.drawable.rimpal1);
        pad4.setTag(R.drawable.rimpal1);
        pad5.setTag(R.drawable.rimpal1);
        pad6.setTag(R.drawable.rimpal1);
        pad7.setTag(R.drawable.rimpal1);
        pad8.setTag(R.drawable.rimpal1);
        pad9.setTag(R.drawable.rimpal1);
        pad10.setTag(R.drawable.rimpal1);
        pad11.setTag(R.drawable.rimpal1);
        pad12.setTag(R.drawable.rimpal1);


        // Each pad releases its previous player and plays its sound with a fresh one
        pad1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap cuts off the sound still ringing from this pad, so rapid re-taps restart
                // the hit from its beginning instead of overlapping. Releasing the old player
                // frees it before the field is overwritten and its reference is lost.
                if (tom01Player != null) {
                    tom01Player.stop();
                    tom01Player.release();
                }

                // MediaPlayer.create returns a player already prepared from the raw resource, so
                // start can follow without a separate prepare call.
                tom01Player = MediaPlayer.create(DrumDemoActivity2.this, R.raw.tom01);
                tom01Player.setVolume(volume, volume);
                tom01Player.start();
            }
        });
        pad2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tom02Player != null) {
                    tom02Player.stop();
                    tom02Player.release();
                }

                tom02Player = MediaPlayer.create(DrumDemoActivity2.this, R.raw.tom02);
                tom02Player.setVolume(volume, volume);
                tom02Player.start();
            }
        });
        pad3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (crash01Player != null) {
                    crash01Player.stop();
                    crash01Player.release();
                }

                crash01Player = MediaPlayer.create(DrumDemoActivity2.this, R.raw.crash01);
                crash01Player.setVolume(volume, volume);
                crash01Player.start();

            }
        });
        pad4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ride02Player != null) {
                    ride02Player.stop();
                    ride02Player.release();
                }

                ride02Player = MediaPlayer.create(DrumDemoActivity2.this, R.raw.ride02);
                ride02Player.setVolume(volume, volume);
                ride02Player.start();
            }
        });
        pad5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (snarePlayer != null) {
                    snarePlayer.stop();
                    snarePlayer.release();
                }

                snarePlayer = MediaPlayer.create(DrumDemoActivity2.this, R.raw.snare);
                snarePlayer.setVolume(volume, volume);
                snarePlayer.start();

            }
        });
        pad6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (floorTomPlayer != null) {
                    floorTomPlayer.stop();
                    floorTomPlayer.release();
                }

                floorTomPlayer = MediaPlayer.create(DrumDemoActivity2.this, R.raw.floor_tom);
                floorTomPlayer.setVolume(volume, volume);
                floorTomPlayer.start();


            }
        });
        pad7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clapPlayer != null) {
                    clapPlayer.stop();
                    clapPlayer.release();
                }

                clapPlayer = MediaPlayer.create(DrumDemoActivity2.this, R.raw.clap);
                clapPlayer.setVolume(volume, volume);
                clapPlayer.start();

            }
        });
        pad8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hiHatOpenPlayer != null) {
                    hiHatOpenPlayer.stop();
                    hiHatOpenPlayer.release();
                }

                hiHatOpenPlayer = MediaPlayer.create(DrumDemoActivity2.this, R.raw.hi_hato);
                hiHatOpenPlayer.setVolume(volume, volume);
                hiHatOpenPlayer.start();

            }
        });
        pad9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (kickPlayer != null) {
                    kickPlayer.stop();
                    kickPlayer.release();
                }

                kickPlayer = MediaPlayer.create(DrumDemoActivity2.this, R.raw.kick);
                kickPlayer.setVolume(volume, volume);
                kickPlayer.start();

            }
        });
        pad10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rimPlayer != null) {
                    rimPlayer.stop();
                    rimPlayer.release();
                }

                rimPlayer = MediaPlayer.create(DrumDemoActivity2.this, R.raw.rim);
                rimPlayer.setVolume(volume, volume);
                rimPlayer.start();

            }
        });
        pad11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (crash02Player != null) {
                    crash02Player.stop();
                    crash02Player.release();
                }

                crash02Player = MediaPlayer.create(DrumDemoActivity2.this, R.raw.crash02);
                crash02Player.setVolume(volume, volume);
                crash02Player.start();

            }
        });
        pad12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hiHatClosedPlayer != null) {
                    hiHatClosedPlayer.stop();
                    hiHatClosedPlayer.release();
                }

                hiHatClosedPlayer = MediaPlayer.create(DrumDemoActivity2.this, R.raw.hi_hatc);
                hiHatClosedPlayer.setVolume(volume, volume);
                hiHatClosedPlayer.start();

            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);





    }

    /**
     * Replaces the default back navigation: it shuts down all pad audio, then hands over to
     * SecondActivity without calling super.
     */
    @Override
    public void onBackPressed() {
        // A back press that arrives while the activity is already finishing returns here, so the
        // stop calls below never reach players that an earlier press already released.
        if (isFinishing()) return;
        // Stops all twelve players, tapped or only preloaded, since each field holds either the
        // player from onCreate or the one from its latest tap.
        tom01Player.stop();
        tom02Player.stop();
        crash01Player.stop();
        ride02Player.stop();
        snarePlayer.stop();
        floorTomPlayer.stop();
        clapPlayer.stop();
        hiHatOpenPlayer.stop();
        kickPlayer.stop();
        rimPlayer.stop();
        crash02Player.stop();
        hiHatClosedPlayer.stop();

        // Release comes after all stops because a released MediaPlayer cannot be stopped. After
        // this, every field points at a released player, so nothing but onDestroy's second,
        // harmless release may call them again.
        tom01Player.release();
        tom02Player.release();
        crash01Player.release();
        ride02Player.release();
        snarePlayer.release();
        floorTomPlayer.release();
        clapPlayer.release();
        hiHatOpenPlayer.release();
        kickPlayer.release();
        rimPlayer.release();
        crash02Player.release();
        hiHatClosedPlayer.release();

        // Opens SecondActivity explicitly, and finish then removes this instance, so it is not
        // left beneath SecondActivity in the back stack.
        startActivity(new Intent(DrumDemoActivity2.this,SecondActivity.class));
        finish();
    }

    /** Releases the pad players also when the screen goes without a back press. */
    @Override
    protected void onDestroy() {
        // The array is built from the fields at this moment, so it holds the latest player each
        // pad created. This also covers a screen closed by the system or by finish without a back
        // press.
        for (MediaPlayer pad : new MediaPlayer[]{tom01Player, tom02Player, crash01Player, ride02Player, snarePlayer, floorTomPlayer, clapPlayer, hiHatOpenPlayer, kickPlayer, rimPlayer, crash02Player, hiHatClosedPlayer})
            if (pad != null) pad.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drum_demo2);
        // The full-screen flag hides the status bar so the pad grid can use the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews runs after setContentView because its lookups need the inflated layout. The
        // listeners it attaches read the player fields only when tapped, so the players can be
        // created after it.
        initViews();

        // Preloads one prepared player per sound, so onBackPressed has a player to stop even for
        // pads never touched. The first tap on a pad releases its preloaded player and creates
        // another.
        tom01Player = MediaPlayer.create(this, R.raw.tom01);
        tom02Player = MediaPlayer.create(this, R.raw.tom02);
        crash01Player = MediaPlayer.create(this, R.raw.crash01);
        ride02Player = MediaPlayer.create(this, R.raw.ride02);
        snarePlayer = MediaPlayer.create(this, R.raw.snare);
        floorTomPlayer = MediaPlayer.create(this, R.raw.floor_tom);
        clapPlayer = MediaPlayer.create(this, R.raw.clap);
        hiHatOpenPlayer = MediaPlayer.create(this, R.raw.hi_hato);
        kickPlayer = MediaPlayer.create(this, R.raw.kick);
        rimPlayer = MediaPlayer.create(this, R.raw.rim);
        crash02Player = MediaPlayer.create(this, R.raw.crash02);
        hiHatClosedPlayer = MediaPlayer.create(this, R.raw.hi_hatc);
    }
}
