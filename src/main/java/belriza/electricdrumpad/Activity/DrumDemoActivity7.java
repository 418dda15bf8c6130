/*
 * Runs a sixteen-pad drum screen with a backing-song player and a full-screen interstitial ad.
 * Each pad tap goes through onClick, which throws away that pad's MediaPlayer and builds a fresh
 * one from its raw clip, so the sound starts from the beginning. A song is chosen by going from
 * the load-song layout to the picker screen, then back through onActivityResult into loadSong.
 * After that, the play button toggles between startPlayback and pausePlayback. The songPrepared
 * flag, set only by the prepared listener, decides whether play may start. Ads are requested in
 * onCreate and again each time one is closed, and the only call that shows one is made when the
 * picker is opened.
 */
package belriza.electricdrumpad.Activity;

import android.annotation.SuppressLint;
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

public class DrumDemoActivity7 extends AppCompatActivity implements View.OnClickListener {

    /**
     * One player per pad, matched by number to view id lblN and raw clip pmN; onClick replaces the
     * object on every tap, so a field holds a different instance after each hit.
     */
    MediaPlayer sound1, sound2, sound3, sound4, sound5, sound6, sound7, sound8, sound9,
            sound10, sound11, sound12, sound13, sound14, sound15, sound16;

    /**
     * playSongButton doubles as the play/pause indicator: its icon is swapped by startPlayback,
     * pausePlayback, stopPlayback and the completion and error listeners.
     */
    ImageView pad1, pad2, pad3, pad4, pad5, pad6, pad7, pad8, pad9, pad10, pad11, pad12, pad13, pad14, pad15, pad16, playSongButton;
    LinearLayout loadSongLayout;

    private InterstitialAd interstitialAd;

    /**
     * Created with the activity and kept for its whole life; releasePlayers frees it, after which
     * the object cannot be used again.
     */
    private MediaPlayer songPlayer = new MediaPlayer();
    /**
     * True only between the prepared callback and the next reset, stop, completion or error;
     * startPlayback refuses to start while it is false.
     */
    private boolean songPrepared = false;

    /**
     * Left and right gain passed to each new pad player; 1.0 is full level on MediaPlayer's 0.0 to
     * 1.0 scale, and no shown code changes it.
     */
    float volume = 1.0f;

    /**
     * Runs when the song reaches its end, putting back the play icon and clearing songPrepared, so
     * a later play press shows the prompt instead of starting.
     */
    MediaPlayer.OnCompletionListener songCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            playSongButton.setImageResource(R.drawable.ic_play);
            songPrepared = false;
        }
    };

    /**
     * startPlayback depends on this callback having run after a successful load.
     */
    MediaPlayer.OnPreparedListener songPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            songPrepared = true;

        }
    };

    /**
     * Returning false tells MediaPlayer the error was not handled, which makes it call the
     * completion listener as well; both reset the same icon and flag, so the repeat changes
     * nothing.
     */
    MediaPlayer.OnErrorListener songErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playSongButton.setImageResource(R.drawable.ic_play);
            songPrepared = false;

            return false;
        }
    };

    /**
     * The listener's onAdClosed() requests again, so a new request follows each time it fires.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            // Loaded and opened events need no action, since showInterstitialAd asks isLoaded()
            // itself.
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                requestAd();
            }
        });
        return interstitialAd;
    }

    /**
     * Loads into the field, not into a local ad, so it must run only after onCreate has assigned
     * interstitialAd.
     */
    private void requestAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        interstitialAd.loadAd(builder.build());
    }

    /**
     * Shows only when the field is set and isLoaded() returns true.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Returns the player to its idle state, then loads and prepares the chosen file synchronously
     * on the calling thread. If setDataSource or prepare throws, the error is only printed;
     * songPrepared stays false from the reset, so a later play press shows the prompt rather than
     * starting a half-loaded player.
     */
    public void loadSong(String path) {

        resetSongPlayer();

        try {
            songPlayer.setDataSource(path);
            songPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works both for a fresh load and for resuming after pausePlayback, since pausing leaves
     * songPrepared true; after stopPlayback, completion or an error the flag is false and a song
     * must be picked again.
     */
    public void startPlayback() {
        if (songPrepared) {
            songPlayer.start();
            playSongButton.setImageResource(R.drawable.ic_pause);
        } else {
            Toast.makeText(this, "Please Select Song!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the flag first means no play press can reach start() during the reset. stop() is
     * called only while playing, and reset() then returns the player to the idle state that
     * setDataSource requires.
     */
    public void resetSongPlayer() {
        songPrepared = false;
        if (songPlayer.isPlaying()) {
            songPlayer.stop();
        }
        songPlayer.reset();
    }

    /**
     * Keeps songPrepared true and the playback position, so the next play press resumes from here.
     */
    public void pausePlayback() {
        songPlayer.pause();
        playSongButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Reached only from the load-song layout while a song plays. A stopped MediaPlayer must be
     * prepared again before start(), so the flag is cleared and the song has to be reloaded
     * through the picker.
     */
    public void stopPlayback() {
        songPrepared = false;
        songPlayer.stop();
        playSongButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Final teardown of the song player, called from onDestroy; nothing may touch songPlayer
     * afterwards.
     */
    public void releasePlayers() {
        if (songPlayer.isPlaying()) {
            songPlayer.stop();
        }
        songPlayer.reset();
        songPlayer.release();
    }

    /**
     * Request code 0 matches the picker launch in onCreate, and -1 is the value of
     * Activity.RESULT_OK, so a cancelled pick loads nothing and leaves the current player as it
     * is.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == -1) loadSong(data.getStringExtra("song_uri"));
    }

    @Override
    public void onBackPressed() {
        // Returns early once the activity is closing, so a repeated back press does not stop and
        // release the pad players again.
        if (isFinishing()) return;
        super.onBackPressed();
        // The pad players are released here and again in onDestroy, for the times the screen goes
        // without a back press; a second release does no harm.
        sound1.stop();
        sound2.stop();
        sound3.stop();
        sound4.stop();
        sound5.stop();
        sound6.stop();
        sound7.stop();
        sound8.stop();
        sound9.stop();
        sound10.stop();
        sound11.stop();
        sound12.stop();
        sound13.stop();
        sound14.stop();
        sound15.stop();
        sound16.stop();

        sound1.release();
        sound2.release();
        sound3.release();
        sound4.release();
        sound5.release();
        sound6.release();
        sound7.release();
        sound8.release();
        sound9.release();
        sound10.release();
        sound11.release();
        sound12.release();
        sound13.release();
        sound14.release();
        sound15.release();
        sound16.release();
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because MediaPlayer.create returns null when a clip cannot be
        // loaded.
        releasePlayers();
        for (MediaPlayer pad : new MediaPlayer[]{sound1, sound2, sound3, sound4, sound5, sound6, sound7, sound8, sound9, sound10, sound11, sound12, sound13, sound14, sound15, sound16})
            if (pad != null) pad.release();
        super.onDestroy();
    }

    /**
     * Every pad case follows the same steps: stop and release the pad's current player, create a
     * new one for the same clip, set the volume and start. Tapping pad 3 twice, for example, frees
     * the player made in onCreate on the first tap and the first tap's player on the second, so
     * each hit starts from the clip's beginning while one player per pad stays alive.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lbl1:

                if (sound1 != null) {
                    sound1.stop();
                    sound1.release();
                }

                // MediaPlayer.create returns a player that is already prepared, so start() may
                // follow without prepare().
                sound1 = MediaPlayer.create(this, R.raw.pm1);
                sound1.setVolume(volume, volume);
                sound1.start();
                break;


            case R.id.lbl2:

                if (sound2 != null) {
                    sound2.stop();
                    sound2.release();
                }

                sound2 = MediaPlayer.create(this, R.raw.pm2);
                sound2.setVolume(volume, volume);
                sound2.start();
                break;

            case R.id.lbl3:
                if (sound3 != null) {
                    sound3.stop();
                    sound3.release();
                }

                sound3 = MediaPlayer.create(this, R.raw.pm3);
                sound3.setVolume(volume, volume);
                sound3.start();

                break;
            case R.id.lbl4:
                if (sound4 != null) {
                    sound4.stop();
                    sound4.release();
                }
                sound4 = MediaPlayer.create(this, R.raw.pm4);
                sound4.setVolume(volume, volume);
                sound4.start();
                break;


            case R.id.lbl5:
                if (sound5 != null) {
                    sound5.stop();
                    sound5.release();
                }
                sound5 = MediaPlayer.create(this, R.raw.pm5);
                sound5.setVolume(volume, volume);
                sound5.start();
                break;

            case R.id.lbl6:
                if (sound6 != null) {
                    sound6.stop();
                    sound6.release();
                }
                sound6 = MediaPlayer.create(this, R.raw.pm6);
                sound6.setVolume(volume, volume);
                sound6.start();
                break;


            case R.id.lbl7:
                if (sound7 != null) {
                    sound7.stop();
                    sound7.release();
                }
                sound7 = MediaPlayer.create(this, R.raw.pm7);
                sound7.setVolume(volume, volume);
                sound7.start();

                break;

            case R.id.lbl8:
                if (sound8 != null) {
                    sound8.stop();
                    sound8.release();
                }
                sound8 = MediaPlayer.create(this, R.raw.pm8);
                sound8.setVolume(volume, volume);
                sound8.start();
                break;

            case R.id.lbl9:
                if (sound9 != null) {
                    sound9.stop();
                    sound9.release();
                }
                sound9 = MediaPlayer.create(this, R.raw.pm9);
                sound9.setVolume(volume, volume);
                sound9.start();
                break;

            case R.id.lbl10:
                if (sound10 != null) {
                    sound10.stop();
                    sound10.release();
                }
                sound10 = MediaPlayer.create(this, R.raw.pm10);
                sound10.setVolume(volume, volume);
                sound10.start();

                break;

            case R.id.lbl11:
                if (sound11 != null) {
                    sound11.stop();
                    sound11.release();
                }
                sound11 = MediaPlayer.create(this, R.raw.pm11);
                sound11.setVolume(volume, volume);
                sound11.start();
                break;


            case R.id.lbl12:
                if (sound12 != null) {
                    sound12.stop();
                    sound12.release();
                }
                sound12 = MediaPlayer.create(this, R.raw.pm12);
                sound12.setVolume(volume, volume);
                sound12.start();
                break;

            case R.id.lbl13:
                if (sound13 != null) {
                    sound13.stop();
                    sound13.release();
                }
                sound13 = MediaPlayer.create(this, R.raw.pm13);
                sound13.setVolume(volume, volume);
                sound13.start();
                break;


            case R.id.lbl14:
                if (sound14 != null) {
                    sound14.stop();
                    sound14.release();
                }
                sound14 = MediaPlayer.create(this, R.raw.pm14);
                sound14.setVolume(volume, volume);
                sound14.start();
                break;

            case R.id.lbl15:
                if (sound15 != null) {
                    sound15.stop();
                    sound15.release();
                }
                sound15 = MediaPlayer.create(this, R.raw.pm15);
                sound15.setVolume(volume, volume);
                sound15.start();
                break;

            case R.id.lbl16:
                if (sound16 != null) {
                    sound16.stop();
                    sound16.release();
                }
                sound16 = MediaPlayer.create(this, R.raw.pm16);
                sound16.setVolume(volume, volume);
                sound16.start();
                break;

            // Only the sixteen pads register this activity as their listener, so no other id
            // arrives here in the shown code.
            default:
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_drum_demo7);
        // requestAd loads into this field, so the ad object must exist first; requesting right
        // away lets an ad load before the picker is first opened.
        interstitialAd = createInterstitialAd();
        requestAd();
        pad1 = (ImageView) findViewById(R.id.lbl1);
        pad2 = (ImageView) findViewById(R.id.lbl2);
        pad3 = (ImageView) findViewById(R.id.lbl3);
        pad4 = (ImageView) findViewById(R.id.lbl4);
        pad5 = (ImageView) findViewById(R.id.lbl5);
        pad6 = (ImageView) findViewById(R.id.lbl6);
        pad7 = (ImageView) findViewById(R.id.lbl7);
        pad8 = (ImageView) findViewById(R.id.lbl8);
        pad9 = (ImageView) findViewById(R.id.lbl9);
        pad10 = (ImageView) findViewById(R.id.lbl10);
        pad11 = (ImageView) findViewById(R.id.lbl11);
        pad12 = (ImageView) findViewById(R.id.lbl12);
        pad13 = (ImageView) findViewById(R.id.lbl13);
        pad14 = (ImageView) findViewById(R.id.lbl14);
        pad15 = (ImageView) findViewById(R.id.lbl15);
        pad16 = (ImageView) findViewById(R.id.lbl16);

        // All pads share this activity as click listener; onClick tells them apart by view id.
        pad1.setOnClickListener(this);
        pad2.setOnClickListener(this);
        pad3.setOnClickListener(this);
        pad4.setOnClickListener(this);
        pad5.setOnClickListener(this);
        pad6.setOnClickListener(this);
        pad7.setOnClickListener(this);
        pad8.setOnClickListener(this);
        pad9.setOnClickListener(this);
        pad10.setOnClickListener(this);
        pad11.setOnClickListener(this);
        pad12.setOnClickListener(this);
        pad13.setOnClickListener(this);
        pad14.setOnClickListener(this);
        pad15.setOnClickListener(this);
        pad16.setOnClickListener(this);

        // These first players exist so the first tap has one to stop and release; none is started
        // here.
        sound1 = MediaPlayer.create(this, R.raw.pm1);
        sound2 = MediaPlayer.create(this, R.raw.pm2);
        sound3 = MediaPlayer.create(this, R.raw.pm3);
        sound4 = MediaPlayer.create(this, R.raw.pm4);
        sound5 = MediaPlayer.create(this, R.raw.pm5);
        sound6 = MediaPlayer.create(this, R.raw.pm6);
        sound7 = MediaPlayer.create(this, R.raw.pm7);
        sound8 = MediaPlayer.create(this, R.raw.pm8);
        sound9 = MediaPlayer.create(this, R.raw.pm9);
        sound10 = MediaPlayer.create(this, R.raw.pm10);
        sound11 = MediaPlayer.create(this, R.raw.pm11);
        sound12 = MediaPlayer.create(this, R.raw.pm12);
        sound13 = MediaPlayer.create(this, R.raw.pm13);
        sound14 = MediaPlayer.create(this, R.raw.pm14);
        sound15 = MediaPlayer.create(this, R.raw.pm15);
        sound16 = MediaPlayer.create(this, R.raw.pm16);


        // Listeners are attached before any song is loaded, so the prepared callback that sets
        // songPrepared is in place for the first loadSong.
        songPlayer.setOnPreparedListener(songPreparedListener);
        songPlayer.setOnErrorListener(songErrorListener);
        songPlayer.setOnCompletionListener(songCompletionListener);

        loadSongLayout = (LinearLayout) findViewById(R.id.load_song);
        loadSongLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One layout acts as both stop and load: while a song plays it stops it, otherwise
                // it opens the picker with request code 0, which onActivityResult checks.
                if (songPlayer.isPlaying()) {
                    stopPlayback();
                } else {
                    startActivityForResult(new Intent(DrumDemoActivity7.this, SongPickerActivity.class), 0);
                    // Shows only if an ad has finished loading; otherwise the picker opens with no
                    // ad.
                    showInterstitialAd();
                }
            }
        });

        playSongButton = (ImageView) findViewById(R.id.play_song);
        playSongButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles on isPlaying(): a paused, stopped or never-loaded player goes to
                // startPlayback, which chooses between resuming and the prompt.
                if (songPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });
    }
}
