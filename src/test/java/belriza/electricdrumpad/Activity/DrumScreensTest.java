/*
 * Robolectric tests of the older drum screens. A pad click must start the right raw sample on that
 * pad's MediaPlayer, and destroying a screen must leave each checked player in the END state. The
 * first two tests also cover pad lighting and the volume seek bar. checkSongScreen runs one shared
 * play, pause and load-song scenario over five screen classes, each given its own sample and
 * pad-player accessor. freshStart resets shared state before each test.
 */
package belriza.electricdrumpad.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Function;

import belriza.electricdrumpad.R;
import belriza.electricdrumpad.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DrumScreensTest {
    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /**
     * Checks both the resource the shadow player was created from and that it is really playing,
     * not merely prepared.
     */
    private static void assertPlays(MediaPlayer player, int sample) {
        assertEquals(sample, shadowOf(player).getSourceResId());
        assertTrue(shadowOf(player).isReallyPlaying());
    }

    /** Destroys the screen without a back press; each pad player must be released. */
    private static void assertDestroyReleases(ActivityController<?> screen, MediaPlayer... pads) {
        screen.destroy();
        for (MediaPlayer pad : pads) {
            // END is the MediaPlayer state reached after release.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(pad).getState());
        }
    }

    private static int shownResource(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        // ImageViews are judged by their drawable, other views by their background, and the shadow
        // reports the resource each was created from.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
                .getCreatedFromResId();
    }

    @Test
    public void eightPadsPlayAndLightTheirPadAndTheSeekBarSetsTheVolume() {
        ActivityController<DrumDemoActivity> screen = Robolectric.buildActivity(DrumDemoActivity.class).setup();
        DrumDemoActivity demo = screen.get();
        demo.findViewById(R.id.img1).performClick();
        assertPlays(demo.crash1Player, R.raw.crash1);
        // The hit pad's view lights with the padlight drawable.
        assertEquals(R.drawable.padlight, shownResource(demo, R.id.view1));

        demo.findViewById(R.id.img2).performClick();
        assertPlays(demo.crash2Player, R.raw.crash2);
        assertEquals(R.drawable.padlight, shownResource(demo, R.id.view2));
        // Once a second pad is hit, the first pad's view goes back to plain grey.
        assertEquals(demo.getResources().getColor(R.color.grey),
                ((ColorDrawable) demo.findViewById(R.id.view1).getBackground()).getColor());

        AudioManager audio = (AudioManager) demo.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so the final check proves that the seek bar set it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        View seekBar = demo.findViewById(R.id.seek_Volumn);
        long now = SystemClock.uptimeMillis();
        // A touch 20% down from the top is 80% up from the bottom, so the upright bar reads 80.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                seekBar.getWidth() / 2f, seekBar.getHeight() * 0.2f, 0));
        assertEquals(80, ((android.widget.SeekBar) seekBar).getProgress());
        // Volume is the progress as a share of 100 of the stream maximum, with integer division;
        // for example, a maximum of 15 gives 80 * 15 / 100 = 12.
        assertEquals(80 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertDestroyReleases(screen, demo.crash1Player, demo.tomPlayer);
    }

    @Test
    public void twelvePadScreenPlaysItsSamples() {
        ActivityController<DrumDemoActivity2> screen = Robolectric.buildActivity(DrumDemoActivity2.class).setup();
        DrumDemoActivity2 demo = screen.get();
        demo.findViewById(R.id.img5).performClick();
        assertPlays(demo.snarePlayer, R.raw.snare);
        demo.findViewById(R.id.img12).performClick();
        assertPlays(demo.hiHatClosedPlayer, R.raw.hi_hatc);

        assertDestroyReleases(screen, demo.snarePlayer, demo.kickPlayer);
    }

    /**
     * A pad plays its sample; play without a song asks for one; load song opens the picker, and
     * the picked song plays and pauses; a song stopped from load song is not started again; the
     * screen's end releases the pads.
     */
    private static <T extends Activity> void checkSongScreen(Class<T> screenClass, int sample, Function<T, MediaPlayer> padPlayer) {
        ActivityController<T> screen = Robolectric.buildActivity(screenClass).setup();
        T activity = screen.get();
        // Called after setup, so it applies to the song steps below and not to the screen's
        // creation.
        TestSupport.strictPlayers();
        // lbl16 is the pad checked on every song screen; padPlayer reads that screen's own field
        // for it.
        activity.findViewById(R.id.lbl16).performClick();
        assertPlays(padPlayer.apply(activity), sample);

        View play = activity.findViewById(R.id.play_song);
        play.performClick();
        assertEquals("Please Select Song!!", ShadowToast.getTextOfLatestToast());

        TestSupport.pickSong(activity, R.id.load_song);

        play.performClick();
        // The play button shows the pause icon while the song plays and the play icon again once
        // it is paused.
        assertEquals(R.drawable.ic_pause, shownResource(activity, R.id.play_song));
        play.performClick();
        assertEquals(R.drawable.ic_play, shownResource(activity, R.id.play_song));

        // Starting playback and then pressing load song stops and clears the song: the next play
        // shows the no-song toast instead of resuming, and the icon stays on play.
        play.performClick();
        activity.findViewById(R.id.load_song).performClick();
        // Reset so that the next assertion sees only the toast from the following click, not the
        // earlier one with the same text.
        ShadowToast.reset();
        play.performClick();
        assertEquals("Please Select Song!!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play, shownResource(activity, R.id.play_song));

        assertDestroyReleases(screen, padPlayer.apply(activity));
    }

    @Test
    public void songScreen3() {
        checkSongScreen(DrumDemoActivity3.class, R.raw.asnare2, a -> a.snare2Sound);
    }

    @Test
    public void songScreen4() {
        checkSongScreen(DrumDemoActivity4.class, R.raw.ato16, a -> a.sound16);
    }

    @Test
    public void songScreen5() {
        checkSongScreen(DrumDemoActivity5.class, R.raw.hh16, a -> a.padPlayer16);
    }

    @Test
    public void songScreen6() {
        checkSongScreen(DrumDemoActivity6.class, R.raw.ki16, a -> a.kickPlayer16);
    }

    @Test
    public void songScreen7() {
        checkSongScreen(DrumDemoActivity7.class, R.raw.pm16, a -> a.sound16);
    }
}
