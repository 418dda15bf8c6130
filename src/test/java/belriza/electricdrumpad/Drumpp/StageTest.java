/*
 * Drives StageActivity with kit 0 by sending raw touch events to its root, then reads back what
 * the SoundEffects pool played. Setup takes the pads in order from the root's first child, reaches
 * the private soundEffects and soundPool fields by reflection, and reads the margin offset between
 * pad and root coordinates. The tests cover soft versus hard samples by vertical position, two
 * fingers at once, and the song controls.
 */
package belriza.electricdrumpad.Drumpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import belriza.electricdrumpad.Drums.Drum;
import belriza.electricdrumpad.Drums.SoundEffects;
import belriza.electricdrumpad.R;
import belriza.electricdrumpad.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StageTest {
    private StageActivity stage;
    private View root;
    private List<Drum> pads = new ArrayList<>();
    private ShadowSoundPool sounds;
    private int offset;

    @Before
    public void open() throws Exception {
        TestSupport.freshStart();
        // Set before the activity is built, because onCreate reads it to choose the layout.
        StageActivity.drumType = 0;
        stage = Robolectric.buildActivity(StageActivity.class).setup().get();
        // Idling lets the layout pass run, so each Drum has measured its bounds before any touch.
        TestSupport.idle();
        root = stage.findViewById(R.id.stage);
        // Kit 0's pads are taken to be the direct children, in order, of the root's first child.
        ViewGroup container = (ViewGroup) ((ViewGroup) root).getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            pads.add((Drum) container.getChildAt(i));
        }
        // Both fields are private, so reflection is the only way to reach the SoundPool and its
        // shadow.
        Field pool = SoundEffects.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        Field effects = StageActivity.class.getDeclaredField("soundEffects");
        effects.setAccessible(true);
        sounds = shadowOf((SoundPool) pool.get(effects.get(stage)));
        // Pad positions are relative to their container, and this offset shifts them into the
        // root's coordinates.
        offset = (int) stage.getResources().getDimension(R.dimen.margin_offset);
    }

    /** Where a finger on the pad lands, in the touch view: across at the middle, down at the fraction. */
    private float[] on(Drum pad, float down) {
        // Example: offset 10 and a pad at left 100, top 50, size 80x120 with down 0.9 give (150,
        // 168).
        return new float[] {offset + pad.getLeft() + pad.getWidth() / 2f, offset + pad.getTop() + pad.getHeight() * down};
    }

    private void fingersDown(float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            // The first finger sends ACTION_DOWN and each later one sends ACTION_POINTER_DOWN with
            // its index in the pointer-index bits, which StageActivity reads through
            // getActionIndex.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            // Each event carries every pointer down so far, so the i-th event has i + 1 pointers.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, i + 1,
                    java.util.Arrays.copyOf(properties, i + 1), java.util.Arrays.copyOf(coords, i + 1), 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void padsPlaySoftOrHardSamplesByWhereTheTouchLands() {
        fingersDown(on(pads.get(0), 0.9f));
        assertTrue(sounds.wasResourcePlayed(R.raw.kick));

        // Cleared so that each check sees only what the next touch played.
        sounds.clearPlayed();
        // On pad 1 a touch 30% down plays the soft snare, and a touch 90% down plays the hard rim
        // and leaves hitType at 1.
        fingersDown(on(pads.get(1), 0.3f));
        assertTrue(sounds.wasResourcePlayed(R.raw.snare));
        assertFalse(sounds.wasResourcePlayed(R.raw.rim));

        sounds.clearPlayed();
        fingersDown(on(pads.get(1), 0.9f));
        assertTrue(sounds.wasResourcePlayed(R.raw.rim));
        assertFalse(sounds.wasResourcePlayed(R.raw.snare));
        assertEquals(1, pads.get(1).hitType);
    }

    @Test
    public void twoFingersOnTwoPadsPlayBoth() {
        // The second finger reaches the stage as ACTION_POINTER_DOWN, so both pads must sound.
        fingersDown(on(pads.get(0), 0.5f), on(pads.get(3), 0.2f));
        assertTrue(sounds.wasResourcePlayed(R.raw.kick));
        assertTrue(sounds.wasResourcePlayed(R.raw.crash1));
    }

    @Test
    public void songControlsPickPlayPauseAndHide() {
        TestSupport.strictPlayers();
        ImageView play = stage.findViewById(R.id.play);
        play.performClick();
        // Without a picked song, play only shows this toast.
        assertEquals("Song not ready or selected!", ShadowToast.getTextOfLatestToast());

        TestSupport.pickSong(stage, R.id.btn_select_files);

        play.performClick();
        assertEquals(R.drawable.ic_songplayer_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_songplayer_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Starting the song and then pressing select files stops it, so the next play finds no
        // song ready.
        play.performClick();
        stage.findViewById(R.id.btn_select_files).performClick();
        ShadowToast.reset();
        play.performClick();
        assertEquals("Song not ready or selected!", ShadowToast.getTextOfLatestToast());

        View controls = stage.findViewById(R.id.play_controls);
        // The slider toggles the play controls between INVISIBLE and VISIBLE on each click.
        stage.findViewById(R.id.controls_slider).performClick();
        assertEquals(View.INVISIBLE, controls.getVisibility());
        stage.findViewById(R.id.controls_slider).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
    }
}
