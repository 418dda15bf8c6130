/*
 * Builds the drum stage for the kit chosen through the static drumType and connects three parts: a
 * SoundEffects pool, a SongPlayer and every Drum view in the layout. onCreate loads each drum's
 * samples and re-measures all drums after every layout pass. It also handles touches on the root:
 * each finger going down is tested against every drum and plays the sound id that drum's hit
 * returns. The picker's result comes back through onActivityResult, and onDestroy releases the
 * player and the sound pool.
 */
package belriza.electricdrumpad.Drumpp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import belriza.electricdrumpad.Drums.Drum;
import belriza.electricdrumpad.Drums.SoundEffects;
import belriza.electricdrumpad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The electric drum stage: the kit chosen in MainActivity, whose pads play a soft or a hard sample
 * by where each finger lands, and the song player's controls.
 */
public class StageActivity extends AppCompatActivity {
    /** The kit to show, set by MainActivity before it starts this screen: 0, 3, 4 or 5. */
    public static int drumType;
    /**
     * Static so the static onSongPickerOpened can reach it; each onCreate replaces it with a newly
     * loading ad.
     */
    private static InterstitialAd interstitialAd;

    private final List<Drum> drums = new ArrayList<>();
    private SongPlayer songPlayer;
    private SoundEffects soundEffects;

    /** SongPlayer calls this right after it opens the song picker, to show the interstitial. */
    public static void onSongPickerOpened() {
        // Does nothing when no stage has created an ad yet or the ad has not finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Any value other than 3, 4 or 5, including 0, falls back to the kit0 layout.
     */
    private static int kitLayout(int drumType) {
        switch (drumType) {
            case 3:
                return R.layout.activity_stage_kit3;
            case 4:
                return R.layout.activity_stage_kit4;
            case 5:
                return R.layout.activity_stage_kit5;
            default:
                return R.layout.activity_stage_kit0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // drumType must already be set when the activity is created, since it picks the layout
        // here.
        setContentView(kitLayout(drumType));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        View root = findViewById(R.id.stage);
        songPlayer = SongPlayer.create(this, root);
        soundEffects = new SoundEffects(this);
        // The drums must be collected before their samples load and before the listeners below
        // walk the list.
        collectDrums(root);
        for (Drum drum : drums) {
            drum.softSound = soundEffects.load(drum.softResId);
            // A hardResId of -1 marks a drum with no hard sample; its hardSound is then not
            // loaded.
            if (drum.hardResId != -1) {
                drum.hardSound = soundEffects.load(drum.hardResId);
            }
        }
        // Drum bounds are only known after layout, so every global layout pass re-measures every
        // drum before touches are tested against them.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                for (Drum drum : drums) {
                    drum.measure();
                }
            }
        });
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();
                // Only the start of a touch plays; moves and lifts are ignored, and
                // ACTION_POINTER_DOWN lets a second finger play while the first is still held.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                    // getActionIndex selects the pointer that just went down rather than pointer
                    // 0, so each new finger is located where it landed.
                    int x = (int) event.getX(event.getActionIndex());
                    int y = (int) event.getY(event.getActionIndex());
                    for (Drum drum : drums) {
                        // Every drum containing the point plays, so a touch inside two overlapping
                        // drums sounds both.
                        if (drum.contains(x, y)) {
                            soundEffects.playSound(drum.hit(x, y));
                        }
                    }
                }
                // Consuming every event keeps the root receiving the later pointer downs of the
                // same gesture.
                return true;
            }
        });
    }

    /**
     * Depth-first walk that adds Drums in child order; a Drum's own children are not searched.
     */
    private void collectDrums(View view) {
        if (view instanceof Drum) {
            drums.add((Drum) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectDrums(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the song picker's; a cancelled pick leaves the current song loaded.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            songPlayer.load(data.getStringExtra("song_uri"));
        }
    }

    @Override
    protected void onDestroy() {
        songPlayer.release();
        soundEffects.release();
        super.onDestroy();
    }
}
