/*
 * Checks that each kit button in MainActivity starts StageActivity with the matching drumType. The
 * value must appear both in the static field and as an int extra keyed by the number's own string.
 * Back must go to SecondActivity and finish. Kits 0 and 4 go through the loading dialog first,
 * while 3 and 5 open directly.
 */
package belriza.electricdrumpad.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belriza.electricdrumpad.Drumpp.StageActivity;
import belriza.electricdrumpad.R;
import belriza.electricdrumpad.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void open() {
        TestSupport.freshStart();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void checkKitOpensStage(int kit, int drumType, boolean throughLoading) {
        main.findViewById(kit).performClick();
        assertEquals(throughLoading, main.loadingDialog.isShowing());
        // Idling lets any loading-dialog delay run out before the started intent is read.
        TestSupport.idle();
        Intent stage = shadowOf(main).getNextStartedActivity();
        assertEquals(StageActivity.class.getName(), stage.getComponent().getClassName());
        assertEquals(drumType, StageActivity.drumType);
        // The extra's key is the number itself as text, for example "3" for drumType 3; -1 here
        // means the extra is missing.
        assertEquals(drumType, stage.getIntExtra(String.valueOf(drumType), -1));
    }

    @Test
    public void eachKitOpensTheStageWithItsDrumType() {
        checkKitOpensStage(R.id.drum001, 0, true);
        checkKitOpensStage(R.id.drum004, 3, false);
        checkKitOpensStage(R.id.drum005, 4, true);
        checkKitOpensStage(R.id.drum006, 5, false);
    }

    @Test
    public void backReturnsToTheKitChooser() {
        main.onBackPressed();
        assertEquals(SecondActivity.class.getName(), TestSupport.nextStarted(main));
        assertTrue(main.isFinishing());
    }
}
