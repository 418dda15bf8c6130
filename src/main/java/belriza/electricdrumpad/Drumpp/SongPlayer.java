/*
 * Drives a single MediaPlayer from three views on the stage screen: a play/pause button, a
 * select-files button and a toggle that shows or hides the play controls. create builds the player
 * and its listeners, then bindViews finds the views under the parent; the click and player
 * callbacks use playButton and playControls, so binding must happen before they can fire. A ready
 * flag tracks whether a track is prepared: load resets and then prepares, the prepared callback
 * sets ready, and completion, error, stop and reset clear it. play only starts while ready and
 * otherwise shows a toast. After release the MediaPlayer must not be used again.
 */
package belriza.electricdrumpad.Drumpp;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import belriza.electricdrumpad.Drums.SongPickerActivity;
import belriza.electricdrumpad.R;

import java.io.IOException;

public class SongPlayer {
    /**
     * True only after prepare has finished and before completion, an error, a stop or a reset;
     * play() will not start otherwise.
     */
    private boolean ready;
    /**
     * Mirrors the visibility of playControls; it starts from the layout's value in bindViews and
     * is flipped on each toggle click.
     */
    private boolean controlsVisible;
    private ImageView playButton;
    private ImageView controlsSlider;
    private MediaPlayer player;

    private View playControls;
    private View.OnClickListener playClickListener;
    private View.OnClickListener selectFilesListener;
    private View.OnClickListener controlsClickListener;
    private Activity activity;

    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnCompletionListener completionListener;

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            ready = true;
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playButton.setImageResource(R.drawable.ic_songplayer_play);
            ready = false;
        }
    }

    class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            playButton.setImageResource(R.drawable.ic_songplayer_play);
            ready = false;
            // Returning false marks the error as unhandled, so MediaPlayer also calls the
            // completion listener.
            return false;
        }
    }

    class PlayPauseListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A paused or never-loaded player is not playing, so both cases go to play, which
            // resumes or shows the toast.
            if (player.isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    }

    class SelectFilesListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // While a song plays, this button stops it instead; stop clears ready, so play refuses
            // until another song is loaded.
            if (player.isPlaying()) {
                stop();
            } else {
                Intent intent = new Intent(activity, SongPickerActivity.class);
                // The picker's result goes back to activity with request code 0.
                activity.startActivityForResult(intent, 0);
                StageActivity.onSongPickerOpened();
            }
        }
    }

    class ControlsToggleListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if (controlsVisible) {
                playControls.setVisibility(View.INVISIBLE);
                controlsVisible = false;
            } else {
                playControls.setVisibility(View.VISIBLE);
                controlsVisible = true;
            }
        }
    }

    /**
     * Private, so instances come only from create, which also binds the views; the listeners are
     * attached before any data source is set so no callback is missed.
     */
    private SongPlayer(Activity activity) {
        this.ready = false;
        this.player = new MediaPlayer();
        this.playClickListener = new PlayPauseListener();
        this.selectFilesListener = new SelectFilesListener();
        this.controlsClickListener = new ControlsToggleListener();
        this.preparedListener = new PreparedListener();
        this.errorListener = new ErrorListener();
        this.completionListener = new CompletionListener();

        this.player.setOnPreparedListener(preparedListener);
        this.player.setOnErrorListener(errorListener);
        this.player.setOnCompletionListener(completionListener);

        this.activity = activity;
    }

    public static SongPlayer create(Activity activity, View parent) {
        SongPlayer player = new SongPlayer(activity);
        player.bindViews(parent);
        return player;
    }

    private void bindViews(View parent) {
        playButton = parent.findViewById(R.id.play);
        playButton.setOnClickListener(playClickListener);

        controlsSlider = parent.findViewById(R.id.controls_slider);
        controlsSlider.setOnClickListener(controlsClickListener);

        View selectFilesBtn = parent.findViewById(R.id.btn_select_files);
        selectFilesBtn.setOnClickListener(selectFilesListener);

        playControls = parent.findViewById(R.id.play_controls);
        controlsVisible = playControls.getVisibility() == View.VISIBLE;
    }

    public void release() {
        if (player.isPlaying()) {
            player.stop();
        }

        // reset then release frees the player's native resources; start or prepare on it
        // afterwards is not allowed.
        player.reset();
        player.release();
    }

    public void load(String path) {
        // setDataSource is only allowed on an idle player, which reset guarantees, and it also
        // clears ready.
        reset();
        try {
            player.setDataSource(path);
            // prepare runs synchronously; ready is set by the prepared callback, not here. On an
            // IOException ready stays false, so play shows the toast.
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        // ready is left true, so the next play resumes from the paused position.
        player.pause();
        playButton.setImageResource(R.drawable.ic_songplayer_play);
    }

    public void reset() {
        ready = false;
        // stop is only called while playing; reset returns the player to idle in either case.
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
    }

    public void play() {
        if (ready) {
            player.start();
            playButton.setImageResource(R.drawable.ic_songplayer_pause);
        } else {
            Toast.makeText(activity, "Song not ready or selected!", Toast.LENGTH_SHORT).show();
        }
    }

    public void stop() {
        // A stopped MediaPlayer has to be prepared again before start, so ready is cleared until
        // the next load.
        ready = false;
        player.stop();
        playButton.setImageResource(R.drawable.ic_songplayer_play);
    }
}
