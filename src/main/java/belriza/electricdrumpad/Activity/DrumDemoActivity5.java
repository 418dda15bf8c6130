/*
 * Runs a sixteen-pad drum screen where each tapped image plays a bundled clip, alongside a
 * backing-song player fed by a separate picker screen and a full-screen ad. onCreate wires the
 * pads to onClick, preloads one MediaPlayer per pad, attaches three listeners to songPlayer and
 * sets up the load and play buttons. The song path runs picker, then onActivityResult, then
 * loadSong, then the prepared listener setting songPrepared, then playSong. songPrepared is the
 * shared flag that gates playback, and completion, error, stop and reset all clear it. Pad players
 * and the song player are freed in onBackPressed and onDestroy, and the ad is reloaded each time
 * it closes.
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

/**
 * The activity is itself the click listener for all sixteen pads, so one onClick serves them and
 * tells them apart by view id.
 */
public class DrumDemoActivity5 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Gain applied to both left and right channels of every pad player on each tap; 1.0f is the
     * top of MediaPlayer.setVolume's 0.0 to 1.0 range.
     */
    float volume = 1.0f;
    /**
     * Pad views found in onCreate by ids lbl1 to lbl16; drumPadN pairs with id lblN, padPlayerN
     * and clip hhN.
     */
    ImageView drumPad1;
    ImageView drumPad2;
    ImageView drumPad3;
    ImageView drumPad4;
    ImageView drumPad5;
    ImageView drumPad6;
    ImageView drumPad7;
    ImageView drumPad8;
    ImageView drumPad9;
    ImageView drumPad10;
    ImageView drumPad11;
    ImageView drumPad12;
    ImageView drumPad13;
    ImageView drumPad14;
    ImageView drumPad15;
    ImageView drumPad16;

    // Create a MediaPlayer for song
    private MediaPlayer songPlayer = new MediaPlayer();
    // Create a boolean to check if the song prepared
    private boolean songPrepared = false;
    /**
     * Play/pause toggle whose icon the playback methods and listeners switch between ic_play and
     * ic_pause, so it must be assigned in onCreate before any of them runs.
     */
    ImageView playButton;
    /**
     * Button that either stops the playing song or opens the song picker.
     */
    LinearLayout loadSongLayout;
    /**
     * Null until onCreate creates it, which showInterstitialAd checks before showing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Creates and returns a new InterstitialAd.
     */
    private InterstitialAd createInterstitialAd() {
        // Ad bound to this activity with the unit id from the string resource; the loaded and
        // opened callbacks below do nothing.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            // Every call to onAdClosed() issues a fresh ad request through loadAdRequest().
            @Override
            public void onAdClosed() {
                // Load the next ad.
                loadAdRequest();
            }
        });
        return interstitialAd;
    }

    /**
     * Load an ad.
     */
    private void loadAdRequest() {
        // Builds a fresh default request on each call and reads the interstitialAd field, so it
        // can only run after createInterstitialAd's result is stored, as onCreate does.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Show the ad if it's ready.
     */
    private void showInterstitialAd() {
        // show() is called only when the ad exists and isLoaded() returns true; otherwise nothing
        // happens.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    //completion listener method
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // Clearing songPrepared means playSong shows the toast until loadSong prepares a song
        // again.
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            //reset the player play button
            playButton.setImageResource(R.drawable.ic_play);
            songPrepared = false;
        }
    };

    //prepared listener method
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        // The only place songPrepared becomes true, so playSong starts nothing until this callback
        // has fired for the current data source.
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            //set the prepared boolean
            songPrepared = true;
        }
    };

    // error listener
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playButton.setImageResource(R.drawable.ic_play);
            songPrepared = false;
            // Returning false reports the error as unhandled, in which case MediaPlayer goes on to
            // call the completion listener, setting the same icon and flag a second time.
            return false;
        }
    };


    /**
     * Load the song for playback
     */
    public void loadSong(String song) {
        // called when a song has been chosen

        // reset any previous song
        resetSong();
        // resetSong runs first because setDataSource is only accepted in the Idle state that
        // reset() returns the player to. prepare() blocks until the source is ready.
        try {
            songPlayer.setDataSource(song);
            songPlayer.prepare();
        } catch (Exception e) {
            // Any failure, such as a bad path or unreadable file, is only printed; songPrepared
            // stays false from resetSong, so the play button then shows the toast.
            e.printStackTrace();
        }
    }

    /**
     * Play the loaded song file
     */
    public void playSong() {
        // songPrepared is the only check; after pauseSong it is still true, so this resumes from
        // the paused position.
        if (songPrepared) {
            songPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause);
        } else {
            Toast.makeText(
                    this,
                    "Please Select Song!!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stop and reset the song player
     */
    public void resetSong() {
        // Cleared because reset() below leaves the player Idle, from which start() is not allowed.
        songPrepared = false;
        // reset() works from any state; stop() is only issued for a player that is actually
        // playing.
        if (songPlayer.isPlaying()) {
            songPlayer.stop();
        }
        songPlayer.reset();
    }

    /**
     * Pause the song
     */

    public void pauseSong() {
        // songPrepared is left true, so the next play tap resumes instead of asking for a song.
        songPlayer.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    public void stopSong() {
        // A stopped player must be prepared again before start(), so play asks for a song.
        songPrepared = false;
        songPlayer.stop();
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Called only from onDestroy; afterwards songPlayer still refers to the released object, which
     * nothing else in the class uses once the activity is destroyed.
     */
    public void releaseSong() {
        if (songPlayer.isPlaying()) {
            songPlayer.stop();
        }
        songPlayer.reset();
        songPlayer.release();
    }

    // Choose song from picker
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one passed to startActivityForResult in the load-song
        // listener. The picker returns the song location as the "song_uri" string extra, which
        // goes straight to setDataSource; a cancelled pick leaves the current song state
        // untouched.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadSong(data.getStringExtra("song_uri"));
        }
    }

    // Release the song player and the pad players when the activity is destroyed
    @Override
    protected void onDestroy() {
        // The song player is released before the superclass teardown. After release() it cannot be
        // used again. A pad player that onBackPressed() released takes a second, harmless release.
        releaseSong();
        // The array literal gathers the sixteen fields so one null-checked loop covers every pad,
        // including any whose MediaPlayer.create returned null.
        for (MediaPlayer pad : new MediaPlayer[]{padPlayer1, padPlayer2, padPlayer3, padPlayer4, padPlayer5, padPlayer6, padPlayer7, padPlayer8, padPlayer9, padPlayer10, padPlayer11, padPlayer12, padPlayer13, padPlayer14, padPlayer15, padPlayer16})
            if (pad != null) pad.release();
        super.onDestroy();
    }

    /**
     * One player per pad, preloaded in onCreate and replaced by a new player on every tap of that
     * pad.
     */
    MediaPlayer padPlayer1;
    MediaPlayer padPlayer2;
    MediaPlayer padPlayer3;
    MediaPlayer padPlayer4;
    MediaPlayer padPlayer5;
    MediaPlayer padPlayer6;
    MediaPlayer padPlayer7;
    MediaPlayer padPlayer8;
    MediaPlayer padPlayer9;
    MediaPlayer padPlayer10;
    MediaPlayer padPlayer11;
    MediaPlayer padPlayer12;
    MediaPlayer padPlayer13;
    MediaPlayer padPlayer14;
    MediaPlayer padPlayer15;
    MediaPlayer padPlayer16;

    @Override
    public void onBackPressed() {
        // All sixteen pad players are stopped before any is released. onDestroy() releases them
        // again, for the times the screen goes without a back press.
        if (isFinishing()) return;
        // The isFinishing check above makes a back press while the activity is already closing
        // skip this block, so players are not stopped after they were released. The players are
        // stopped only after super.onBackPressed has run.
        super.onBackPressed();
        // stop() is called on each field without a null check, so this relies on onCreate having
        // created all sixteen.
        padPlayer1.stop();
        padPlayer2.stop();
        padPlayer3.stop();
        padPlayer4.stop();
        padPlayer5.stop();
        padPlayer6.stop();
        padPlayer7.stop();
        padPlayer8.stop();
        padPlayer9.stop();
        padPlayer10.stop();
        padPlayer11.stop();
        padPlayer12.stop();
        padPlayer13.stop();
        padPlayer14.stop();
        padPlayer15.stop();
        padPlayer16.stop();

        // release frees each player's native resources; the fields keep the released objects,
        // which onDestroy releases once more.
        padPlayer1.release();
        padPlayer2.release();
        padPlayer3.release();
        padPlayer4.release();
        padPlayer5.release();
        padPlayer6.release();
        padPlayer7.release();
        padPlayer8.release();
        padPlayer9.release();
        padPlayer10.release();
        padPlayer11.release();
        padPlayer12.release();
        padPlayer13.release();
        padPlayer14.release();
        padPlayer15.release();
        padPlayer16.release();
    }

    @Override
    public void onClick(View view) {
        // Every case takes the same steps for its pad: stop and free the previous player, create a
        // new one on clip hhN, set the volume and start. Because a new player is made each time, a
        // retap cuts off the earlier hit and restarts from the beginning, while different pads
        // sound together on their own players. Example: tapping lbl3 twice releases the first hh3
        // player and starts a second at 1.0 on both channels.
        switch (view.getId()) {

            case R.id.lbl1:
                // The null check covers a pad whose preload in onCreate returned null.
                if (padPlayer1 != null) {
                    padPlayer1.stop();
                    padPlayer1.release();
                }
                // create() returns a player that is already prepared, so start() can follow
                // without a prepare call.
                padPlayer1 = MediaPlayer.create(this, R.raw.hh1);
                padPlayer1.setVolume(volume, volume);
                padPlayer1.start();
                break;


            case R.id.lbl2:
                if (padPlayer2 != null) {
                    padPlayer2.stop();
                    padPlayer2.release();

                }
                padPlayer2 = MediaPlayer.create(this, R.raw.hh2);
                padPlayer2.setVolume(volume, volume);
                padPlayer2.start();
                break;

            case R.id.lbl3:
                if (padPlayer3 != null) {
                    padPlayer3.stop();
                    padPlayer3.release();

                }
                padPlayer3 = MediaPlayer.create(this, R.raw.hh3);
                padPlayer3.setVolume(volume, volume);
                padPlayer3.start();
                break;

            case R.id.lbl4:
                if (padPlayer4 != null) {
                    padPlayer4.stop();
                    padPlayer4.release();

                }
                padPlayer4 = MediaPlayer.create(this, R.raw.hh4);
                padPlayer4.setVolume(volume, volume);
                padPlayer4.start();
                break;

            case R.id.lbl5:
                if (padPlayer5 != null) {
                    padPlayer5.stop();
                    padPlayer5.release();

                }
                padPlayer5 = MediaPlayer.create(this, R.raw.hh5);
                padPlayer5.setVolume(volume, volume);
                padPlayer5.start();
                break;

            case R.id.lbl6:
                if (padPlayer6 != null) {
                    padPlayer6.stop();
                    padPlayer6.release();

                }
                padPlayer6 = MediaPlayer.create(this, R.raw.hh6);
                padPlayer6.setVolume(volume, volume);
                padPlayer6.start();
                break;

            case R.id.lbl7:
                if (padPlayer7 != null) {
                    padPlayer7.stop();
                    padPlayer7.release();

                }
                padPlayer7 = MediaPlayer.create(this, R.raw.hh7);
                padPlayer7.setVolume(volume, volume);
                padPlayer7.start();
                break;

            case R.id.lbl8:
                if (padPlayer8 != null) {
                    padPlayer8.stop();
                    padPlayer8.release();

                }
                padPlayer8 = MediaPlayer.create(this, R.raw.hh8);
                padPlayer8.setVolume(volume, volume);
                padPlayer8.start();
                break;

            case R.id.lbl9:
                if (padPlayer9 != null) {
                    padPlayer9.stop();
                    padPlayer9.release();

                }
                padPlayer9 = MediaPlayer.create(this, R.raw.hh9);
                padPlayer9.setVolume(volume, volume);
                padPlayer9.start();
                break;


            case R.id.lbl10:
                if (padPlayer10 != null) {
                    padPlayer10.stop();
                    padPlayer10.release();

                }
                padPlayer10 = MediaPlayer.create(this, R.raw.hh10);
                padPlayer10.setVolume(volume, volume);
                padPlayer10.start();
                break;


            case R.id.lbl11:
                if (padPlayer11 != null) {
                    padPlayer11.stop();
                    padPlayer11.release();

                }
                padPlayer11 = MediaPlayer.create(this, R.raw.hh11);
                padPlayer11.setVolume(volume, volume);
                padPlayer11.start();
                break;


            case R.id.lbl12:
                if (padPlayer12 != null) {
                    padPlayer12.stop();
                    padPlayer12.release();

                }
                padPlayer12 = MediaPlayer.create(this, R.raw.hh12);
                padPlayer12.setVolume(volume, volume);
                padPlayer12.start();
                break;


            case R.id.lbl13:
                if (padPlayer13 != null) {
                    padPlayer13.stop();
                    padPlayer13.release();

                }
                padPlayer13 = MediaPlayer.create(this, R.raw.hh13);
                padPlayer13.setVolume(volume, volume);
                padPlayer13.start();
                break;


            case R.id.lbl14:
                if (padPlayer14 != null) {
                    padPlayer14.stop();
                    padPlayer14.release();

                }
                padPlayer14 = MediaPlayer.create(this, R.raw.hh14);
                padPlayer14.setVolume(volume, volume);
                padPlayer14.start();
                break;

            case R.id.lbl15:
                if (padPlayer15 != null) {
                    padPlayer15.stop();
                    padPlayer15.release();

                }
                padPlayer15 = MediaPlayer.create(this, R.raw.hh15);
                padPlayer15.setVolume(volume, volume);
                padPlayer15.start();
                break;

            case R.id.lbl16:
                if (padPlayer16 != null) {
                    padPlayer16.stop();
                    padPlayer16.release();

                }
                // Last pad, same steps as lbl1; an id outside lbl1 to lbl16 matches no case and
                // does nothing.
                padPlayer16 = MediaPlayer.create(this, R.raw.hh16);
                padPlayer16.setVolume(volume, volume);
                padPlayer16.start();
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which search it.
        setContentView(R.layout.activity_drum_demo5);

        // Create the interstitial ad and begin loading it.
        interstitialAd = createInterstitialAd();
        // Loading starts here so an ad can be ready by the time the picker is first opened.
        loadAdRequest();


        // Each id must exist in activity_drum_demo5, since findViewById returns null otherwise and
        // the setOnClickListener calls below would fail.
        drumPad1 = findViewById(R.id.lbl1);
        drumPad2 = findViewById(R.id.lbl2);
        drumPad3 = findViewById(R.id.lbl3);
        drumPad4 = findViewById(R.id.lbl4);
        drumPad5 = findViewById(R.id.lbl5);
        drumPad6 = findViewById(R.id.lbl6);
        drumPad7 = findViewById(R.id.lbl7);
        drumPad8 = findViewById(R.id.lbl8);
        drumPad9 = findViewById(R.id.lbl9);
        drumPad10 = findViewById(R.id.lbl10);
        drumPad11 = findViewById(R.id.lbl11);
        drumPad12 = findViewById(R.id.lbl12);
        drumPad13 = findViewById(R.id.lbl13);
        drumPad14 = findViewById(R.id.lbl14);
        drumPad15 = findViewById(R.id.lbl15);
        drumPad16 = findViewById(R.id.lbl16);

        // All pads share this activity as listener and are routed by view id in onClick.
        drumPad1.setOnClickListener(this);
        drumPad2.setOnClickListener(this);
        drumPad3.setOnClickListener(this);
        drumPad4.setOnClickListener(this);
        drumPad5.setOnClickListener(this);
        drumPad6.setOnClickListener(this);
        drumPad7.setOnClickListener(this);
        drumPad8.setOnClickListener(this);
        drumPad9.setOnClickListener(this);
        drumPad10.setOnClickListener(this);
        drumPad11.setOnClickListener(this);
        drumPad12.setOnClickListener(this);
        drumPad13.setOnClickListener(this);
        drumPad14.setOnClickListener(this);
        drumPad15.setOnClickListener(this);
        drumPad16.setOnClickListener(this);


        // Preloading gives every pad field a player from the start, which onBackPressed depends on
        // since it stops each one directly.
        padPlayer1 = MediaPlayer.create(this, R.raw.hh1);
        padPlayer2 = MediaPlayer.create(this, R.raw.hh2);
        padPlayer3 = MediaPlayer.create(this, R.raw.hh3);
        padPlayer4 = MediaPlayer.create(this, R.raw.hh4);
        padPlayer5 = MediaPlayer.create(this, R.raw.hh5);
        padPlayer6 = MediaPlayer.create(this, R.raw.hh6);
        padPlayer7 = MediaPlayer.create(this, R.raw.hh7);
        padPlayer8 = MediaPlayer.create(this, R.raw.hh8);
        padPlayer9 = MediaPlayer.create(this, R.raw.hh9);
        padPlayer10 = MediaPlayer.create(this, R.raw.hh10);
        padPlayer11 = MediaPlayer.create(this, R.raw.hh11);
        padPlayer12 = MediaPlayer.create(this, R.raw.hh12);
        padPlayer13 = MediaPlayer.create(this, R.raw.hh13);
        padPlayer14 = MediaPlayer.create(this, R.raw.hh14);
        padPlayer15 = MediaPlayer.create(this, R.raw.hh15);
        padPlayer16 = MediaPlayer.create(this, R.raw.hh16);


        // set the listeners
        songPlayer.setOnPreparedListener(preparedListener);
        // Listeners are attached here, before any song can be picked, so the prepared callback
        // from the first loadSong has a listener to reach.
        songPlayer.setOnErrorListener(errorListener);
        songPlayer.setOnCompletionListener(completionListener);

        // set the listener for the choose song button
        loadSongLayout = findViewById(R.id.load_song);
        // A tap while a song plays only stops it; the picker opens on the next tap, and the
        // stopped song must be loaded again before it can play.
        loadSongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pick a song
                if (songPlayer.isPlaying()) {
                    stopSong();
                    return;
                }
                Intent songPicker = new Intent(DrumDemoActivity5.this, SongPickerActivity.class);
                startActivityForResult(songPicker, 0);
                // The ad is requested right after the picker is launched; if none has loaded yet,
                // nothing is shown and the picker opens alone.
                showInterstitialAd();
            }
        });

        // Set the listener fot the main play button
        playButton = findViewById(R.id.play_song);
        // isPlaying decides the action: a playing song is paused, otherwise playSong starts or
        // resumes it, or shows the toast when nothing is prepared.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songPlayer.isPlaying()) {
                    pauseSong();
                } else {
                    playSong();
                }
            }
        });
    }
}
