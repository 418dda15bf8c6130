/*
 * Runs a sixteen-pad drum screen with an optional backing song and a full-screen interstitial ad.
 * onCreate binds every pad view to the shared onClick handler, which replaces that pad's
 * MediaPlayer with a fresh one on each tap and starts it. onCreate also attaches the song player's
 * listeners and sets up the load and play controls. A song is chosen through SongPickerActivity;
 * its result path goes to loadSong, and the songPrepared flag gates playSong. Opening the picker
 * also shows the ad if one has loaded, and closing the ad requests the next one.
 */
package belriza.electricdrumpad.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import belriza.electricdrumpad.Drums.SongPickerActivity;
import belriza.electricdrumpad.R;

public class DrumDemoActivity6 extends AppCompatActivity implements View.OnClickListener {
    /**
     * In onCreate, views lbl1 to lbl16 are bound to padButton1 to padButton16; playSongButton
     * toggles play and pause and shows the matching icon.
     */
    ImageView padButton1, padButton2, padButton3, padButton4, padButton5, padButton6, padButton7, padButton8, padButton9, padButton10, padButton11, padButton12, padButton13, padButton14, padButton15, padButton16, playSongButton;
    /**
     * One player per pad, each built from the raw resource ki1 to ki16 with the same number;
     * onClick swaps a pad's player for a new one on every tap, so these references change after
     * onCreate.
     */
    MediaPlayer kickPlayer1, kickPlayer2, kickPlayer3, kickPlayer4, kickPlayer5, kickPlayer6, kickPlayer7, kickPlayer8, kickPlayer9, kickPlayer10, kickPlayer11, kickPlayer12, kickPlayer13, kickPlayer14, kickPlayer15, kickPlayer16;
    LinearLayout loadSongLayout;
    /**
     * Built once in onCreate and reused: after each close, the listener loads a fresh ad into this
     * same object.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds the interstitial with the ad unit id from string resources; the listener's only work
     * is in onAdClosed, which requests the next ad so a later picker launch has one ready.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        return interstitialAd;
    }

    /**
     * Loads into the field, not a local, so it must run only after onCreate has assigned
     * interstitialAd; onCreate calls it once and onAdClosed calls it after each display.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAd() {
        // While the ad is still loading or failed to load, nothing is shown and the picker simply
        // opens without an ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Created with the activity and shared by all the song methods below; after releaseSongPlayer
     * it is unusable, so no song method may run after onDestroy.
     */
    private MediaPlayer songPlayer = new MediaPlayer();
    /**
     * Becomes true only in preparedListener. It is cleared on reset, stop, completion and error,
     * and playSong refuses to start while it is false.
     */
    private boolean songPrepared = false;

    /**
     * Resets first so setDataSource runs on an idle player, then prepares synchronously. Any
     * exception, such as an unreadable path, is only printed; songPrepared stays false from the
     * reset, and the next playSong shows the select-song toast.
     */
    public void loadSong(String songPath) {
        resetSongPlayer();
        try {
            songPlayer.setDataSource(songPath);
            songPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSong() {
        // After a pause the flag is still true, so this resumes from the paused position rather
        // than restarting the song.
        if (songPrepared) {
            songPlayer.start();
            playSongButton.setImageResource(R.drawable.ic_pause);
        } else Toast.makeText(this, "Please Select Song!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stop is only called while playing; reset then returns the player to the idle state that
     * setDataSource needs.
     */
    public void resetSongPlayer() {
        songPrepared = false;
        if (songPlayer.isPlaying()) songPlayer.stop();
        songPlayer.reset();
    }

    /**
     * Keeps songPrepared true, so the play button's next tap reaches playSong and resumes.
     */
    public void pauseSong() {
        songPlayer.pause();
        playSongButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * A stopped player has to be prepared again before it can start, so the flag drops and
     * playSong asks for a new song; the load control calls this while a song is playing.
     */
    public void stopSong() {
        songPrepared = false;
        songPlayer.stop();
        playSongButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Final teardown, called from onDestroy; the player must not be touched after release.
     */
    public void releaseSongPlayer() {
        if (songPlayer.isPlaying()) songPlayer.stop();
        songPlayer.reset();
        songPlayer.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the picker launch in onCreate; a cancelled pick leaves the
        // current song as it was.
        if (requestCode == 0) {
            // The picker's song_uri extra is passed straight to setDataSource as a path string.
            if (resultCode == Activity.RESULT_OK) loadSong(data.getStringExtra("song_uri"));
        }
    }

    @Override
    public void onBackPressed() {
        // Returns early when the activity is already finishing, so a repeated back press does not
        // stop players the first press already released, which would throw IllegalStateException.
        if (isFinishing()) return;
        // super finishes the activity first; the pad players are then stopped and released here,
        // ahead of onDestroy.
        super.onBackPressed();

        kickPlayer1.stop();
        kickPlayer2.stop();
        kickPlayer3.stop();
        kickPlayer4.stop();
        kickPlayer5.stop();
        kickPlayer6.stop();
        kickPlayer7.stop();
        kickPlayer8.stop();
        kickPlayer9.stop();
        kickPlayer10.stop();
        kickPlayer11.stop();
        kickPlayer12.stop();
        kickPlayer13.stop();
        kickPlayer14.stop();
        kickPlayer15.stop();
        kickPlayer16.stop();

        kickPlayer1.release();
        kickPlayer2.release();
        kickPlayer3.release();
        kickPlayer4.release();
        kickPlayer5.release();
        kickPlayer6.release();
        kickPlayer7.release();
        kickPlayer8.release();
        kickPlayer9.release();
        kickPlayer10.release();
        kickPlayer11.release();
        kickPlayer12.release();
        kickPlayer13.release();
        kickPlayer14.release();
        kickPlayer15.release();
        kickPlayer16.release();
    }

    /**
     * Left and right gain for every pad player; 1f is the top of the 0 to 1 range setVolume takes.
     */
    float volume = 1f;

    @Override
    public void onClick(View v) {
        // Each pad case follows the same steps: stop and release the pad's current player, create
        // a fresh one from its raw sound, set the volume and start. For example, tapping lbl3
        // twice quickly cuts off the first hit, because the second tap stops that player before
        // starting a new one. Taps on different pads overlap, since each pad has its own player.
        switch (v.getId()) {
            case R.id.lbl1:
                /*kick 1*/
                if (kickPlayer1 != null){
                    kickPlayer1.stop();
                    kickPlayer1.release();
                }

                // MediaPlayer.create hands back a player that is already prepared, so start can
                // follow at once.
                kickPlayer1 = MediaPlayer.create(this, R.raw.ki1);
                kickPlayer1.setVolume(volume, volume);
                kickPlayer1.start();
                break;

          /*kick 2*/
            case R.id.lbl2:
                if (kickPlayer2 != null){
                    kickPlayer2.stop();
                    kickPlayer2.release();
                }
                kickPlayer2 = MediaPlayer.create(this, R.raw.ki2);
                kickPlayer2.setVolume(volume, volume);
                kickPlayer2.start();
                break;

          /*kick 3*/
            case R.id.lbl3:
                if (kickPlayer3 != null){
                    kickPlayer3.stop();
                    kickPlayer3.release();
                }
                kickPlayer3 = MediaPlayer.create(this, R.raw.ki3);
                kickPlayer3.setVolume(volume, volume);
                kickPlayer3.start();
                break;

            case R.id.lbl4:
                if (kickPlayer4 != null){
                    kickPlayer4.stop();
                    kickPlayer4.release();
                }
                kickPlayer4 = MediaPlayer.create(this, R.raw.ki4);
                kickPlayer4.setVolume(volume, volume);
                kickPlayer4.start();
                break;

            case R.id.lbl5:
                if (kickPlayer5 != null){
                    kickPlayer5.stop();
                    kickPlayer5.release();
                }
                kickPlayer5 = MediaPlayer.create(this, R.raw.ki5);
                kickPlayer5.setVolume(volume, volume);
                kickPlayer5.start();
                break;

            case R.id.lbl6:
                if (kickPlayer6 != null){
                    kickPlayer6.stop();
                    kickPlayer6.release();
                }
                kickPlayer6 = MediaPlayer.create(this, R.raw.ki6);
                kickPlayer6.setVolume(volume, volume);
                kickPlayer6.start();
                break;

            case R.id.lbl7:
                if (kickPlayer7 != null){
                    kickPlayer7.stop();
                    kickPlayer7.release();
                }
                kickPlayer7 = MediaPlayer.create(this, R.raw.ki7);
                kickPlayer7.setVolume(volume, volume);
                kickPlayer7.start();
                break;

            case R.id.lbl8:
                if (kickPlayer8 != null){
                    kickPlayer8.stop();
                    kickPlayer8.release();
                }
                kickPlayer8 = MediaPlayer.create(this, R.raw.ki8);
                kickPlayer8.setVolume(volume, volume);
                kickPlayer8.start();
                break;

            case R.id.lbl9:
                if (kickPlayer9 != null){
                    kickPlayer9.stop();
                    kickPlayer9.release();
                }
                kickPlayer9 = MediaPlayer.create(this, R.raw.ki9);
                kickPlayer9.setVolume(volume, volume);
                kickPlayer9.start();
                break;

            case R.id.lbl10:
                if (kickPlayer10 != null){
                    kickPlayer10.stop();
                    kickPlayer10.release();
                }
                kickPlayer10 = MediaPlayer.create(this, R.raw.ki10);
                kickPlayer10.setVolume(volume, volume);
                kickPlayer10.start();
                break;

            case R.id.lbl11:
                if (kickPlayer11 != null){
                    kickPlayer11.stop();
                    kickPlayer11.release();
                }
                kickPlayer11 = MediaPlayer.create(this, R.raw.ki11);
                kickPlayer11.setVolume(volume, volume);
                kickPlayer11.start();
                break;

            case R.id.lbl12:
                if (kickPlayer12 != null){
                    kickPlayer12.stop();
                    kickPlayer12.release();
                }
                kickPlayer12 = MediaPlayer.create(this, R.raw.ki12);
                kickPlayer12.setVolume(volume, volume);
                kickPlayer12.start();
                break;

            case R.id.lbl13:
                if (kickPlayer13 != null){
                    kickPlayer13.stop();
                    kickPlayer13.release();
                }
                kickPlayer13 = MediaPlayer.create(this, R.raw.ki13);
                kickPlayer13.setVolume(volume, volume);
                kickPlayer13.start();
                break;

            case R.id.lbl14:
                if (kickPlayer14 != null){
                    kickPlayer14.stop();
                    kickPlayer14.release();
                }
                kickPlayer14 = MediaPlayer.create(this, R.raw.ki14);
                kickPlayer14.setVolume(volume, volume);
                kickPlayer14.start();
                break;

            case R.id.lbl15:
                if (kickPlayer15 != null){
                    kickPlayer15.stop();
                    kickPlayer15.release();
                }
                kickPlayer15 = MediaPlayer.create(this, R.raw.ki15);
                kickPlayer15.setVolume(volume, volume);
                kickPlayer15.start();
                break;

            case R.id.lbl16:
                if (kickPlayer16 != null){
                    kickPlayer16.stop();
                    kickPlayer16.release();
                }
                kickPlayer16 = MediaPlayer.create(this, R.raw.ki16);
                kickPlayer16.setVolume(volume, volume);
                kickPlayer16.start();
                break;
        }
    }

    /**
     * Natural end of the song: the button returns to the play icon and the flag drops, so a song
     * must be chosen again before play works.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playSongButton.setImageResource(R.drawable.ic_play);
            songPrepared = false;
        }
    };

    /**
     * Attached in onCreate before any song loads, so the prepared event for the first song is not
     * missed.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            songPrepared = true;
        }
    };

    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playSongButton.setImageResource(R.drawable.ic_play);
            songPrepared = false;
            // Returning false marks the error as unhandled, which makes MediaPlayer call the
            // completion listener as well; both paths leave the play icon showing and the flag
            // false.
            return false;
        }
    };

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain lbl1 to lbl16, load_song and play_song, since each view is used
        // right after lookup.
        setContentView(R.layout.activity_drum_demo6);
        // The field is assigned before loadAd runs, because loadAd reads it.
        interstitialAd = createInterstitialAd();
        loadAd();
        padButton1 = findViewById(R.id.lbl1);
        padButton2 = findViewById(R.id.lbl2);
        padButton3 = findViewById(R.id.lbl3);
        padButton4 = findViewById(R.id.lbl4);
        padButton5 = findViewById(R.id.lbl5);
        padButton6 = findViewById(R.id.lbl6);
        padButton7 = findViewById(R.id.lbl7);
        padButton8 = findViewById(R.id.lbl8);
        padButton9 = findViewById(R.id.lbl9);
        padButton10 = findViewById(R.id.lbl10);
        padButton11 = findViewById(R.id.lbl11);
        padButton12 = findViewById(R.id.lbl12);
        padButton13 = findViewById(R.id.lbl13);
        padButton14 = findViewById(R.id.lbl14);
        padButton15 = findViewById(R.id.lbl15);
        padButton16 = findViewById(R.id.lbl16);


        // All pads share this activity as their listener; onClick tells them apart by view id.
        padButton1.setOnClickListener(this);
        padButton2.setOnClickListener(this);
        padButton3.setOnClickListener(this);
        padButton4.setOnClickListener(this);
        padButton5.setOnClickListener(this);
        padButton6.setOnClickListener(this);
        padButton7.setOnClickListener(this);
        padButton8.setOnClickListener(this);
        padButton9.setOnClickListener(this);
        padButton10.setOnClickListener(this);
        padButton11.setOnClickListener(this);
        padButton12.setOnClickListener(this);
        padButton13.setOnClickListener(this);
        padButton14.setOnClickListener(this);
        padButton15.setOnClickListener(this);
        padButton16.setOnClickListener(this);

        // Each pad gets a prepared player up front, so the first tap has an existing player to
        // stop and release.
        kickPlayer1 = MediaPlayer.create(this, R.raw.ki1);
        kickPlayer2 = MediaPlayer.create(this, R.raw.ki2);
        kickPlayer3 = MediaPlayer.create(this, R.raw.ki3);
        kickPlayer4 = MediaPlayer.create(this, R.raw.ki4);
        kickPlayer5 = MediaPlayer.create(this, R.raw.ki5);
        kickPlayer6 = MediaPlayer.create(this, R.raw.ki6);
        kickPlayer7 = MediaPlayer.create(this, R.raw.ki7);
        kickPlayer8 = MediaPlayer.create(this, R.raw.ki8);
        kickPlayer9 = MediaPlayer.create(this, R.raw.ki9);
        kickPlayer10 = MediaPlayer.create(this, R.raw.ki10);
        kickPlayer11 = MediaPlayer.create(this, R.raw.ki11);
        kickPlayer12 = MediaPlayer.create(this, R.raw.ki12);
        kickPlayer13 = MediaPlayer.create(this, R.raw.ki13);
        kickPlayer14 = MediaPlayer.create(this, R.raw.ki14);
        kickPlayer15 = MediaPlayer.create(this, R.raw.ki15);
        kickPlayer16 = MediaPlayer.create(this, R.raw.ki16);

        // Listeners go on before any song is loaded, so the first prepare, completion or error
        // event reaches them.
        songPlayer.setOnPreparedListener(preparedListener);
        songPlayer.setOnErrorListener(errorListener);
        songPlayer.setOnCompletionListener(completionListener);

        loadSongLayout = findViewById(R.id.load_song);
        loadSongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same control stops a playing song; otherwise it opens the picker with
                // request code 0 and shows a loaded ad over it.
                if (songPlayer.isPlaying()) stopSong();
                else {
                    startActivityForResult(new Intent(DrumDemoActivity6.this, SongPickerActivity.class), 0);
                    showInterstitialAd();
                }
            }
        });

        playSongButton = findViewById(R.id.play_song);
        playSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying decides the toggle: a paused, stopped or never-loaded player goes to
                // playSong, which then checks the flag.
                if (songPlayer.isPlaying()) pauseSong();
                else playSong();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The song player is released before the activity is torn down, and the pad players with
        // it; one that onBackPressed released already takes a second, harmless release.
        releaseSongPlayer();
        for (MediaPlayer pad : new MediaPlayer[]{kickPlayer1, kickPlayer2, kickPlayer3, kickPlayer4, kickPlayer5, kickPlayer6, kickPlayer7, kickPlayer8, kickPlayer9, kickPlayer10, kickPlayer11, kickPlayer12, kickPlayer13, kickPlayer14, kickPlayer15, kickPlayer16})
            if (pad != null) pad.release();
        // super.onDestroy runs last, after every player has been freed.
        super.onDestroy();
    }
}
