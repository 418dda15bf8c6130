/*
 * Checks the home screen's start button and BackActivity's exit flow when no ad is filled. Setup
 * resets AppConfig's statics and grants permissions. Online, the start button and the first back
 * show a LoadingDialog; once the looper runs, that dialog closes and SecondActivity or the exit
 * dialog follows. Offline, fixed delays take its place. In the exit dialog, No returns to
 * HomeActivity with a cleared task, and Yes finishes without starting anything.
 */
package belriza.electricdrumpad.SplashExit7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import belriza.electricdrumpad.Activity.SecondActivity;
import belriza.electricdrumpad.R;
import belriza.electricdrumpad.TestSupport;
import loading.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeAndExitTest {
    @Before
    public void setUp() {
        TestSupport.freshStart();
        TestSupport.grantPermissions();
    }

    @Test
    public void startShowsLoadingThenOpensSecondActivityAfterTheNoFill() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();
        // With no ad filled, nothing is added to the native ad container.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.native_ad_container)).getChildCount());
        home.findViewById(R.id.start).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // Nothing is started while the loading dialog is showing.
        assertNull(TestSupport.nextStarted(home));

        TestSupport.idle();
        assertFalse(loading.isShowing());
        assertEquals(SecondActivity.class.getName(), TestSupport.nextStarted(home));
    }

    @Test
    public void offlineStartOpensSecondActivityAfterOneSecond() {
        TestSupport.offline();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.start).performClick();
        // No start after 900 ms, but one after 1,100 ms in total, so the offline delay lies
        // between those two points.
        TestSupport.idleFor(900);
        assertNull(TestSupport.nextStarted(home));

        TestSupport.idleFor(200);
        assertEquals(SecondActivity.class.getName(), TestSupport.nextStarted(home));
    }

    @Test
    public void backOpensTheExitScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        assertEquals(BackActivity.class.getName(), TestSupport.nextStarted(home));
        assertTrue(home.isFinishing());
    }

    /** The first back shows the loading dialog, then the exit dialog once the ad has no fill. */
    private static Dialog exitDialog(BackActivity back) {
        back.onBackPressed();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        TestSupport.idle();
        assertFalse(loading.isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one, not the loading dialog again.
        assertNotSame(loading, exit);
        assertTrue(exit.isShowing());
        return exit;
    }

    @Test
    public void exitDialogNoReturnsHome() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        exitDialog(back).findViewById(R.id.btn_no).performClick();

        Intent home = shadowOf(back).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking the flags checks that the clear-task bit is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(back.isFinishing());
    }

    @Test
    public void exitDialogYesClosesTheApp() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        Dialog exit = exitDialog(back);
        exit.findViewById(R.id.btn_yes).performClick();

        assertTrue(back.isFinishing());
        assertFalse(exit.isShowing());
        assertNull(TestSupport.nextStarted(back));
    }

    @Test
    public void offlineExitDialogOpensAfterTheLoadingWithoutAds() {
        TestSupport.offline();
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        back.onBackPressed();
        // Offline, 700 ms of looper time is enough for the exit dialog to show, with its ad area
        // gone.
        TestSupport.idleFor(700);

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(android.view.View.GONE, exit.findViewById(R.id.adsize).getVisibility());
    }
}
