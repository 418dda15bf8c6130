/*
 * Runs a drum pad screen where each of sixteen image pads plays its own raw sound clip, alongside
 * one backing-song player that plays a file picked in SongPickerActivity. Tapping the load-song
 * area starts the picker with request code 0, and onActivityResult passes the returned "song_uri"
 * string to loadSong. preparedListener then sets songReady, which playSong checks before starting.
 * Completion, error, stop and reset all clear songReady again. An interstitial ad is built and
 * loaded in onCreate, reloaded each time it is closed, and shown when the picker opens.
 * onBackPressed and onDestroy release the players.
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

public class DrumDemoActivity3 extends AppCompatActivity{
    /**
     * One player per pad; every tap replaces that pad's player with a new one, so the field always
     * holds the most recent player for the pad.
     */
    MediaPlayer cymbal1Sound, cymbal2Sound, ride1Sound, ride2Sound, atom1Sound, atom2Sound, atom3Sound, hihatPedalSound, percussion2Sound, percussion1Sound, hihatOpenSound, hihatCloseSound, kick1Sound, kick2Sound, snare1Sound, snare2Sound;
    LinearLayout loadSongLayout;
    /**
     * The pads are found in setupPads by the ids lbl1 to lbl16 in declaration order; backButton,
     * playButton and loadSongLayout are found in onCreate.
     */
    ImageView backButton, playButton, cymbal1Pad, cymbal2Pad, ride1Pad, ride2Pad, atom1Pad, atom2Pad, atom3Pad, hihatPedalPad, percussion2Pad, percussion1Pad, hihatOpenPad, hihatClosePad, kick1Pad, kick2Pad, snare1Pad, snare2Pad;
    /**
     * A single instance serves every song. loadSong reuses it through reset, and it is only
     * released in onDestroy via releaseSong.
     */
    private MediaPlayer songPlayer = new MediaPlayer();
    /**
     * Becomes true only through preparedListener. It goes back to false on reset, on stop, on
     * completion and on error, and playSong refuses to start while it is false.
     */
    private boolean songReady = false;
    /**
     * Passed as both the left and right gain on every pad tap; MediaPlayer gains run from 0.0
     * (silent) to 1.0 (full), and nothing in this class changes it from 1.0.
     */
    float volume = 1.0f;
    /**
     * Must run after setContentView, because it looks up the pad views; onCreate calls it only
     * after setting the layout.
     */
    private void setupPads() {
        // All sixteen players are created before any tap, so onBackPressed and onDestroy have a
        // player to stop or release for each pad even if it was never tapped.
        cymbal1Sound = MediaPlayer.create(this, R.raw.acymbal1);
        cymbal2Sound = MediaPlayer.create(this, R.raw.acymbal2);
        ride1Sound = MediaPlayer.create(this, R.raw.aride1);
        ride2Sound = MediaPlayer.create(this, R.raw.aride2);
        atom1Sound = MediaPlayer.create(this, R.raw.atom1);
        atom2Sound = MediaPlayer.create(this, R.raw.atom2);
        atom3Sound = MediaPlayer.create(this, R.raw.atom3);
        hihatPedalSound = MediaPlayer.create(this, R.raw.ahhatpedal);
        percussion2Sound = MediaPlayer.create(this, R.raw.apercussion2);
        percussion1Sound = MediaPlayer.create(this, R.raw.apercussion1);
        hihatOpenSound = MediaPlayer.create(this, R.raw.ahhatopen);
        hihatCloseSound = MediaPlayer.create(this, R.raw.ahhatclose);
        kick1Sound = MediaPlayer.create(this, R.raw.akick1);
        kick2Sound = MediaPlayer.create(this, R.raw.akick2);
        snare1Sound = MediaPlayer.create(this, R.raw.asnare1);
        snare2Sound = MediaPlayer.create(this, R.raw.asnare2);

        cymbal1Pad = findViewById(R.id.lbl1);
        cymbal2Pad = findViewById(R.id.lbl2);
        ride1Pad = findViewById(R.id.lbl3);
        ride2Pad = findViewById(R.id.lbl4);
        atom1Pad = findViewById(R.id.lbl5);
        atom2Pad = findViewById(R.id.lbl6);
        atom3Pad = findViewById(R.id.lbl7);
        hihatPedalPad = findViewById(R.id.lbl8);
        percussion2Pad = findViewById(R.id.lbl9);
        percussion1Pad = findViewById(R.id.lbl10);
        hihatOpenPad = findViewById(R.id.lbl11);
        hihatClosePad = findViewById(R.id.lbl12);
        kick1Pad = findViewById(R.id.lbl13);
        kick2Pad = findViewById(R.id.lbl14);
        snare1Pad = findViewById(R.id.lbl15);
        snare2Pad = findViewById(R.id.lbl16);

        // Each pad listener stops and releases the pad's current player, then creates a fresh one,
        // so a quick second tap restarts the clip from the start instead of layering a second copy
        // over it.
        cymbal1Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cymbal1Sound != null) {
                    cymbal1Sound.stop();
                    cymbal1Sound.release();
                }
                // MediaPlayer.create returns a player that is already prepared, so start can
                // follow directly without a prepare call.
                cymbal1Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.acymbal1);
                cymbal1Sound.setVolume(volume, volume);
                cymbal1Sound.start();
            }
        });

        // Same stop, release, recreate and start pattern as the first cymbal; only the field and
        // raw resource differ, and the fifteen pads below repeat it likewise.
        cymbal2Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cymbal2Sound != null) {
                    cymbal2Sound.stop();
                    cymbal2Sound.release();
                }
                cymbal2Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.acymbal2);
                cymbal2Sound.setVolume(volume, volume);
                cymbal2Sound.start();
            }
        });
        ride1Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ride1Sound != null) {
                    ride1Sound.stop();
                    ride1Sound.release();
                }
                ride1Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.aride1);
                ride1Sound.setVolume(volume, volume);
                ride1Sound.start();
            }
        });
        ride2Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ride2Sound != null) {
                    ride2Sound.stop();
                    ride2Sound.release();
                }
                ride2Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.aride2);
                ride2Sound.setVolume(volume, volume);
                ride2Sound.start();
            }
        });
        atom1Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (atom1Sound != null) {
                    atom1Sound.stop();
                    atom1Sound.release();
                }
                atom1Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.atom1);
                atom1Sound.setVolume(volume, volume);
                atom1Sound.start();
            }
        });
        atom2Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (atom2Sound != null) {
                    atom2Sound.stop();
                    atom2Sound.release();
                }
                atom2Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.atom2);
                atom2Sound.setVolume(volume, volume);
                atom2Sound.start();
            }
        });
        atom3Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (atom3Sound != null) {
                    atom3Sound.stop();
                    atom3Sound.release();
                }
                atom3Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.atom3);
                atom3Sound.setVolume(volume, volume);
                atom3Sound.start();
            }
        });
        // Tapping the pedal pad cuts off only the pedal's own previous clip; the open and closed
        // hi-hat players are separate fields and keep playing.
        hihatPedalPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hihatPedalSound != null) {
                    hihatPedalSound.stop();
                    hihatPedalSound.release();
                }
                hihatPedalSound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.ahhatpedal);
                hihatPedalSound.setVolume(volume, volume);
                hihatPedalSound.start();

            }
        });
        percussion2Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (percussion2Sound != null) {
                    percussion2Sound.stop();
                    percussion2Sound.release();
                }
                percussion2Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.apercussion2);
                percussion2Sound.setVolume(volume, volume);
                percussion2Sound.start();
            }
        });
        percussion1Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (percussion1Sound != null) {
                    percussion1Sound.stop();
                    percussion1Sound.release();
                }
                percussion1Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.apercussion1);
                percussion1Sound.setVolume(volume, volume);
                percussion1Sound.start();
            }
        });
        hihatOpenPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hihatOpenSound != null) {
                    hihatOpenSound.stop();
                    hihatOpenSound.release();
                }
                hihatOpenSound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.ahhatopen);
                hihatOpenSound.setVolume(volume, volume);
                hihatOpenSound.start();
            }
        });
        hihatClosePad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hihatCloseSound != null) {
                    hihatCloseSound.stop();
                    hihatCloseSound.release();
                }
                hihatCloseSound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.ahhatclose);
                hihatCloseSound.setVolume(volume, volume);
                hihatCloseSound.start();
            }
        });
        kick1Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kick1Sound != null) {
                    kick1Sound.stop();
                    kick1Sound.release();
                }
                kick1Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.akick1);
                kick1Sound.setVolume(volume, volume);
                kick1Sound.start();
            }
        });
        kick2Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kick2Sound != null) {
                    kick2Sound.stop();
                    kick2Sound.release();
                }
                kick2Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.akick2);
                kick2Sound.setVolume(volume, volume);
                kick2Sound.start();
            }
        });
        snare1Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (snare1Sound != null) {
                    snare1Sound.stop();
                    snare1Sound.release();
                }
                snare1Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.asnare1);
                snare1Sound.setVolume(volume, volume);
                snare1Sound.start();
            }
        });
        snare2Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (snare2Sound != null) {
                    snare2Sound.stop();
                    snare2Sound.release();
                }
                snare2Sound = MediaPlayer.create(DrumDemoActivity3.this, R.raw.asnare2);
                snare2Sound.setVolume(volume, volume);
                snare2Sound.start();
            }
        });
    }
    /**
     * Null until onCreate assigns it, which is why showInterstitialAd tests for null before
     * calling isLoaded.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds the interstitial from the ad unit string resource. When the ad is closed, a new
     * request is loaded so another one is ready for the next show.
     */
    private InterstitialAd createInterstitialAd() {
        // This local shadows the field; onCreate stores the returned object in the field, and
        // loadInterstitialAd works on that field.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // The loaded and opened callbacks are left empty; only closing the ad triggers any action.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClosed() {
                // Reloads through the field, which by then holds this same ad object because
                // onCreate assigned it before any ad could be shown.
                loadInterstitialAd();
            }
        });
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        // loadAd returns at once; isLoaded stays false until the request finishes, so a show
        // attempt made before that does nothing.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows only when the object exists and its isLoaded() check passes; otherwise the call does
     * nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    /**
     * Once a song plays to its end the icon returns to play and songReady is cleared, so pressing
     * play again shows the toast until another song is picked.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playButton.setImageResource(R.drawable.ic_play);
            songReady = false;
        }
    };
    /**
     * Sets the flag that playSong relies on; loadSong itself never sets songReady.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            songReady = true;
        }
    };
    /**
     * Returning false means the player also calls the completion listener after an error, which
     * again sets the play icon and clears songReady.
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playButton.setImageResource(R.drawable.ic_play);
            songReady = false;
            return false;
        }
    };

    /**
     * Reset first, because setDataSource is accepted only while the player is idle. Any failure is
     * printed and swallowed, so songReady stays false; for example, a path that cannot be opened
     * throws from setDataSource, prepare is skipped, and the next play tap shows the toast.
     */
    public void loadSong(String songFile) {
        resetSong();
        try {
            songPlayer.setDataSource(songFile);
            // prepare is synchronous and blocks the calling thread, which here is the UI thread of
            // onActivityResult, until the file is ready.
            songPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling start while songReady is true covers both a fresh song and a paused one, since
     * pauseSong leaves the flag set; the button then shows pause.
     */
    public void playSong() {
        if (songReady) {
            songPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause);
        } else
            Toast.makeText(this, "Please Select Song!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The flag is cleared before reset so that no play tap can start a player that reset is
     * returning to the idle state.
     */
    public void resetSong() {
        songReady = false;
        // stop is called only while playing; reset is then called in every case, which also clears
        // the previous data source for the next setDataSource.
        if (songPlayer.isPlaying()) {
            songPlayer.stop();
        }
        songPlayer.reset();
    }

    /**
     * Keeps songReady true, so the next play tap resumes from the paused position.
     */
    public void pauseSong() {
        songPlayer.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * A stopped MediaPlayer must be prepared again before it can start, so the flag is cleared and
     * play shows the toast until a new song is loaded.
     */
    public void stopSong() {
        songReady = false;
        songPlayer.stop();
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * After release this player cannot be used again; it is called only from onDestroy, after
     * which the activity makes no more song calls.
     */
    public void releaseSong() {
        if (songPlayer.isPlaying()) {
            songPlayer.stop();
        }
        songPlayer.reset();
        songPlayer.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the picker launch in onCreate; cancelled or other results are
        // ignored. The string extra is used as a file path for setDataSource.
        if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            String uri = data.getStringExtra("song_uri");
            loadSong(uri);
        }
    }

    @Override
    public void onBackPressed() {
        // Once the activity is finishing, a further back press or back-button tap returns here at
        // once, so the pad players are not stopped and released a second time by this method.
        if (isFinishing()) return;
        // The superclass call starts finishing the activity; the pad players are stopped and
        // released afterwards in the same call.
        super.onBackPressed();
        // All sixteen pads are stopped first and then released in a second pass; the song player
        // is not touched here and is left to onDestroy.
        cymbal1Sound.stop();
        cymbal2Sound.stop();
        ride1Sound.stop();
        ride2Sound.stop();
        atom1Sound.stop();
        atom2Sound.stop();
        atom3Sound.stop();
        hihatPedalSound.stop();
        percussion2Sound.stop();
        percussion1Sound.stop();
        hihatOpenSound.stop();
        hihatCloseSound.stop();
        kick1Sound.stop();
        kick2Sound.stop();
        snare1Sound.stop();
        snare2Sound.stop();
        cymbal1Sound.release();
        cymbal2Sound.release();
        ride1Sound.release();
        ride2Sound.release();
        atom1Sound.release();
        atom2Sound.release();
        atom3Sound.release();
        hihatPedalSound.release();
        percussion2Sound.release();
        percussion1Sound.release();
        hihatOpenSound.release();
        hihatCloseSound.release();
        kick1Sound.release();
        kick2Sound.release();
        snare1Sound.release();
        snare2Sound.release();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, including those in setupPads.
        setContentView(R.layout.activity_drum_demo3);
        // The ad object is stored in the field before the first load, because loadInterstitialAd
        // and the close callback both read the field.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        backButton = findViewById(R.id.back3);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back image goes through the same onBackPressed path as the system
                // back key, including its isFinishing guard.
                onBackPressed();
            }
        });
        setupPads();
        // The listeners are attached before any song can be loaded, so preparedListener is already
        // in place when loadSong prepares the first file.
        songPlayer.setOnPreparedListener(preparedListener);
        songPlayer.setOnErrorListener(errorListener);
        songPlayer.setOnCompletionListener(completionListener);
        loadSongLayout = findViewById(R.id.load_song);
        loadSongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a song is playing this area acts as stop. Otherwise it opens the picker
                // with request code 0, the code onActivityResult checks, and tries to show an
                // interstitial.
                if (songPlayer.isPlaying()) {
                    stopSong();
                } else {
                    Intent i = new Intent(DrumDemoActivity3.this, SongPickerActivity.class);
                    startActivityForResult(i, 0);
                    // The ad is requested after the picker is launched and appears only if one has
                    // finished loading; otherwise only the picker opens.
                    showInterstitialAd();
                }
            }
        });
        playButton = findViewById(R.id.play_song);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not playing covers paused, stopped, completed and never-loaded states alike;
                // playSong decides between starting and the toast based on songReady.
                if (songPlayer.isPlaying()) {
                    pauseSong();
                } else {
                    playSong();
                }
            }
        });
    }

    /**
     * The song player and the pad players are released before the superclass tears the activity
     * down; a pad player that onBackPressed released already takes a second, harmless release.
     */
    @Override
    protected void onDestroy() {
        releaseSong();
        // The array is built from the current field values, so the players released here are the
        // ones from each pad's latest tap, not the ones created in setupPads.
        for (MediaPlayer pad : new MediaPlayer[]{cymbal1Sound, cymbal2Sound, ride1Sound, ride2Sound, atom1Sound, atom2Sound, atom3Sound, hihatPedalSound, percussion2Sound, percussion1Sound, hihatOpenSound, hihatCloseSound, kick1Sound, kick2Sound, snare1Sound, snare2Sound})
            if (pad != null) pad.release();
        super.onDestroy();

    }
}
