/*
 * Runs a sixteen-pad drum screen that plays a short raw sound for each pad tap, next to a backing
 * song the user picks from another screen. Each pad tap throws away that pad's MediaPlayer and
 * builds a fresh one from its raw resource, so a repeat tap restarts the sound. The song path runs
 * from the load area, which opens the picker with request code 0, through onActivityResult and
 * loadSong, which prepares the shared songPlayer. The prepared, completion and error listeners
 * keep songPrepared and the play icon in step, and playSong starts the song only when that flag is
 * set. An interstitial ad is loaded in onCreate, may be shown when the picker opens, and asks for
 * a new ad after each close.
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
 * Serves as the click listener for all sixteen pads itself; the back button, load area and play
 * button each get their own anonymous listener in onCreate.
 */
public class DrumDemoActivity4 extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton,
            pad1,pad2,pad3,pad4,pad5,pad6,pad7,pad8,pad9,
            pad10,pad11,pad12,pad13,pad14,pad15,pad16;
    /**
     * Holds the current player for each pad, matched by number to pad1 to pad16 and to raw
     * resources ato1 to ato16. onClick replaces a player on every tap of its pad.
     */
    MediaPlayer sound1,sound2,sound3,sound4,sound5,sound6,sound7,sound8,sound9,
            sound10,sound11,sound12,sound13,sound14,sound15,sound16;

    LinearLayout loadSongLayout;
    ImageView playButton;

    /**
     * One player for the whole life of the activity: resetSong returns it to idle for each new
     * song, and releaseSong in onDestroy ends it.
     */
    private MediaPlayer songPlayer = new MediaPlayer();
    private boolean songPrepared =false;

    /**
     * Gain passed as both the left and the right channel to each new pad player; 1f is full
     * volume, and the code here never changes it.
     */
    float volume =1f;

    private InterstitialAd interstitialAd;
    /**
     * Builds the interstitial with its unit id from resources but does not load it; onCreate
     * assigns the result to the field and then makes the first load request.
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

            // onAdClosed() requests a new ad through requestAd, which needs the interstitialAd field
            // to be set already. onAdLoaded() and onAdOpened() do nothing.
            @Override
            public void onAdClosed() {
                requestAd();
            }
        });
        return interstitialAd;
    }
    /**
     * Loads the next ad into the same interstitialAd object with a default request, so a later
     * showAdIfLoaded has an ad to show after the previous one was closed.
     */
    private void requestAd(){
        AdRequest ar = new AdRequest.Builder().build();
        interstitialAd.loadAd(ar);
    }

    /**
     * Called before the activity is destroyed. The pad players are released here too, so they go
     * also without a back press; one that onBackPressed released takes a second, harmless release.
     */
    @Override
    protected void onDestroy() {
        releaseSong();
        for (MediaPlayer pad : new MediaPlayer[]{sound1, sound2, sound3, sound4, sound5, sound6, sound7, sound8, sound9, sound10, sound11, sound12, sound13, sound14, sound15, sound16})
            if (pad != null) pad.release();
        super.onDestroy();
    }
    /**
     * Null-safe. It shows the interstitial only when interstitialAd.isLoaded() returns true.
     */
    private void showAdIfLoaded(){
        if (interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }
    /**
     * When the song ends, the icon goes back to play and the flag clears, so the user has to pick
     * a song again before playSong will start it.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playButton.setImageResource(R.drawable.ic_play);
            songPrepared = false;
        }
    };

    /**
     * This is the only place songPrepared becomes true, and playSong refuses to start until it
     * has. Reset, stop, completion and errors clear it.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            songPrepared = true;
        }
    };

    /**
     * Returning false tells MediaPlayer that the error was not handled, and per the Android API
     * that makes it call the completion listener as well.
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playButton.setImageResource(R.drawable.ic_play);
            songPrepared = false;
            return false;
        }
    };

    /**
     * resetSong has to run first: setDataSource is only allowed on an idle player, and reset puts
     * it there whatever state the last song left it in. prepare() is synchronous. On any exception
     * the trace is printed and songPrepared stays false from the reset, so a later play tap shows
     * the toast instead of starting.
     */
    public void loadSong(String songName){
        resetSong();
        try{
            songPlayer.setDataSource(songName);
            songPlayer.prepare();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also resumes after pauseSong, because pausing keeps songPrepared true; start then carries on
     * from the paused position.
     */
    public void playSong(){
        if(songPrepared) {
            songPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause);
        }
        else
            Toast.makeText(this, "Please Select Song!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * stop is only called while the song is playing. reset then drops the data source so that
     * loadSong can set a new one.
     */
    public void resetSong(){
        songPrepared = false;
        if(songPlayer.isPlaying())
            songPlayer.stop();
        songPlayer.reset();
    }

    /**
     * Leaves songPrepared true, which lets the next play tap resume the song rather than ask for
     * one.
     */
    public void pauseSong(){
        songPlayer.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * A stopped MediaPlayer has to be prepared again before start, so the flag is cleared to keep
     * playSong from calling start. Loading a song again is the only way back to playing.
     */
    public void stopSong(){
        songPrepared = false;
        songPlayer.stop();
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * After release the player cannot be used again; onDestroy is the only caller.
     */
    public void releaseSong(){
        if(songPlayer.isPlaying())
            songPlayer.stop();
        songPlayer.reset();
        songPlayer.release();
    }

    /**
     * Handles only request code 0, the picker launch from the load area, and only with RESULT_OK;
     * the song path comes from the song_uri string extra. A cancelled pick leaves the current song
     * as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                loadSong(data.getStringExtra("song_uri"));
            }
        }
    }
    @Override
    public void	onBackPressed(){
        // If the activity is already finishing, a repeated press returns here, so the pads are not
        // stopped and released again.
        if (isFinishing()) return;
        super.onBackPressed();
        // The pads are stopped and then released after super.onBackPressed, which by default
        // finishes the activity.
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
    public void onClick(View V) {
        // Each case keeps the same order: stop and release the pad's old player, create a new one
        // from its raw resource, set the volume on both channels, then start. For example, tapping
        // lbl3 twice in quick succession cuts off the first ato3 sound and plays it again from the
        // start. A view id that is not listed matches no case and does nothing.
        switch (V.getId()){
            case R.id.lbl1:
                // The old player is released before the field is overwritten, because once the
                // field is overwritten that player can no longer be reached to release it.
                if(sound1!=null){
                    sound1.stop();
                    sound1.release();
                }
                sound1 = MediaPlayer.create(this, R.raw.ato1);
                sound1.setVolume(volume,volume);
                sound1.start();
                break;

            case R.id.lbl2:
                if(sound2!=null){
                    sound2.stop();
                    sound2.release();
                }
                sound2 = MediaPlayer.create(this, R.raw.ato2);
                sound2.setVolume(volume,volume);
                sound2.start();
                break;

            case R.id.lbl3:
                if(sound3!=null){
                    sound3.stop();
                    sound3.release();
                }
                sound3 = MediaPlayer.create(this, R.raw.ato3);
                sound3.setVolume(volume,volume);
                sound3.start();
                break;

            case R.id.lbl4:
                if(sound4!=null){
                    sound4.stop();
                    sound4.release();
                }
                sound4 = MediaPlayer.create(this, R.raw.ato4);
                sound4.setVolume(volume,volume);
                sound4.start();
                break;

            case R.id.lbl5:
                if(sound5!=null){
                    sound5.stop();
                    sound5.release();
                }
                sound5 = MediaPlayer.create(this, R.raw.ato5);
                sound5.setVolume(volume,volume);
                sound5.start();
                break;

            case R.id.lbl6:
                if(sound6!=null){
                    sound6.stop();
                    sound6.release();
                }
                sound6 = MediaPlayer.create(this, R.raw.ato6);
                sound6.setVolume(volume,volume);
                sound6.start();
                break;

            case R.id.lbl7:
                if(sound7!=null){
                    sound7.stop();
                    sound7.release();
                }
                sound7 = MediaPlayer.create(this, R.raw.ato7);
                sound7.setVolume(volume,volume);
                sound7.start();
                break;

            case R.id.lbl8:
                if(sound8!=null){
                    sound8.stop();
                    sound8.release();
                }
                sound8 = MediaPlayer.create(this, R.raw.ato8);
                sound8.setVolume(volume,volume);
                sound8.start();
                break;
            case R.id.lbl9:
                if(sound9!=null){
                    sound9.stop();
                    sound9.release();
                }
                sound9 = MediaPlayer.create(this, R.raw.ato9);
                sound9.setVolume(volume,volume);
                sound9.start();
                break;
            case R.id.lbl10:
                if(sound10!=null){
                    sound10.stop();
                    sound10.release();
                }
                sound10 = MediaPlayer.create(this, R.raw.ato10);
                sound10.setVolume(volume,volume);
                sound10.start();
                break;
            case R.id.lbl11:
                if(sound11!=null){
                    sound11.stop();
                    sound11.release();
                }
                sound11 = MediaPlayer.create(this, R.raw.ato11);
                sound11.setVolume(volume,volume);
                sound11.start();
                break;
            case R.id.lbl12:
                if(sound12!=null){
                    sound12.stop();
                    sound12.release();
                }
                sound12 = MediaPlayer.create(this, R.raw.ato12);
                sound12.setVolume(volume,volume);
                sound12.start();
                break;
            case R.id.lbl13:
                if(sound13!=null){
                    sound13.stop();
                    sound13.release();
                }
                sound13 = MediaPlayer.create(this, R.raw.ato13);
                sound13.setVolume(volume,volume);
                sound13.start();
                break;
            case R.id.lbl14:
                if(sound14!=null){
                    sound14.stop();
                    sound14.release();
                }
                sound14 = MediaPlayer.create(this, R.raw.ato14);
                sound14.setVolume(volume,volume);
                sound14.start();
                break;
            case R.id.lbl15:
                if(sound15!=null){
                    sound15.stop();
                    sound15.release();
                }
                sound15 = MediaPlayer.create(this, R.raw.ato15);
                sound15.setVolume(volume,volume);
                sound15.start();
                break;
            case R.id.lbl16:
                if(sound16!=null){
                    sound16.stop();
                    sound16.release();
                }
                sound16 = MediaPlayer.create(this, R.raw.ato16);
                sound16.setVolume(volume,volume);
                sound16.start();
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drum_demo4);

        // The field has to be set before any ad closes, because onAdClosed calls requestAd, which
        // loads through this field.
        interstitialAd = createInterstitialAd();
        AdRequest ar = new AdRequest.Builder().build();
        interstitialAd.loadAd(ar);
        /** ADMOB code Ends**/

        /** Back Button **/
        backButton = findViewById(R.id.back4);
        // Sends the on-screen back button through onBackPressed, so the pads are stopped and
        // released just as with the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /** Back Button Ends **/

        /** Pads **/
        pad1 = findViewById(R.id.lbl1);
        pad2 = findViewById(R.id.lbl2);
        pad3 = findViewById(R.id.lbl3);
        pad4 = findViewById(R.id.lbl4);
        pad5 = findViewById(R.id.lbl5);
        pad6 = findViewById(R.id.lbl6);
        pad7 = findViewById(R.id.lbl7);
        pad8 = findViewById(R.id.lbl8);
        pad9 = findViewById(R.id.lbl9);
        pad10 = findViewById(R.id.lbl10);
        pad11 = findViewById(R.id.lbl11);
        pad12 = findViewById(R.id.lbl12);
        pad13 = findViewById(R.id.lbl13);
        pad14 = findViewById(R.id.lbl14);
        pad15 = findViewById(R.id.lbl15);
        pad16 = findViewById(R.id.lbl16);
        /** Pads Ends**/

        /** Pads Click Action **/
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
        /** Pads Click Action Ends**/

        /** Pads Sound **/
        sound1 = MediaPlayer.create(this, R.raw.ato1);
        sound2 = MediaPlayer.create(this, R.raw.ato2);
        sound3 = MediaPlayer.create(this, R.raw.ato3);
        sound4 = MediaPlayer.create(this, R.raw.ato4);
        sound5 = MediaPlayer.create(this, R.raw.ato5);
        sound6 = MediaPlayer.create(this, R.raw.ato6);
        sound7 = MediaPlayer.create(this, R.raw.ato7);
        sound8 = MediaPlayer.create(this, R.raw.ato8);
        sound9 = MediaPlayer.create(this, R.raw.ato9);
        sound10 = MediaPlayer.create(this, R.raw.ato10);
        sound11 = MediaPlayer.create(this, R.raw.ato11);
        sound12 = MediaPlayer.create(this, R.raw.ato12);
        sound13 = MediaPlayer.create(this, R.raw.ato13);
        sound14 = MediaPlayer.create(this, R.raw.ato14);
        sound15 = MediaPlayer.create(this, R.raw.ato15);
        sound16 = MediaPlayer.create(this, R.raw.ato16);

        /** Pads Sound Ends **/
        songPlayer.setOnPreparedListener(preparedListener);
        songPlayer.setOnErrorListener(errorListener);
        songPlayer.setOnCompletionListener(completionListener);

        loadSongLayout = findViewById(R.id.load_song);
        loadSongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While a song plays, the load area acts as a stop button. Otherwise it opens the
                // picker with request code 0, the code that onActivityResult checks, and shows an
                // ad if one is ready.
                if (songPlayer.isPlaying())
                {
                    stopSong();
                }
                else
                {
                startActivityForResult(new Intent(DrumDemoActivity4.this, SongPickerActivity.class), 0);
                showAdIfLoaded();
                }
            }
        });
        playButton = findViewById(R.id.play_song);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: a playing song is paused; otherwise playSong starts or
                // resumes it, or shows the toast when no song is prepared.
                if (songPlayer.isPlaying())
                    pauseSong();
                else
                    playSong();
            }
        });


    }
}
