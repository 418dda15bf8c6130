/*
 * Tests SecondActivity's launcher buttons, its back button and its offline behaviour. Each
 * button's first tap must open its screen at once. The second tap either opens it at once or, when
 * the loading dialog shows, only after the looper idles, and exactly four of the seven second taps
 * must take that route. Offline, the banner area is gone and the delayed open fires between 900
 * and 1100 ms.
 */
package belriza.electricdrumpad.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belriza.electricdrumpad.R;
import belriza.electricdrumpad.SplashExit7.HomeActivity;
import belriza.electricdrumpad.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
    /**
     * BUTTONS[i] opens SCREENS[i], so the two arrays must keep the same length and order.
     */
    private static final int[] BUTTONS = {R.id.iv_1, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7, R.id.iv_8, R.id.iv_9};
    private static final Class<?>[] SCREENS = {DrumDemoActivity.class, DrumDemoActivity4.class, DrumDemoActivity5.class,
            DrumDemoActivity6.class, DrumDemoActivity7.class, DrumDemoActivity3.class, MainActivity.class};

    private SecondActivity second;

    @Before
    public void open() {
        TestSupport.freshStart();
        second = Robolectric.buildActivity(SecondActivity.class).setup().get();
    }

    @Test
    public void eachButtonOpensItsScreenEverySecondTapThroughTheLoadingDialog() {
        int throughLoading = 0;
        for (int i = 0; i < BUTTONS.length; i++) {
            second.findViewById(BUTTONS[i]).performClick();
            assertEquals(SCREENS[i].getName(), TestSupport.nextStarted(second));

            second.findViewById(BUTTONS[i]).performClick();
            // While the dialog shows, nothing has started yet; idling runs the delayed start and
            // dismisses the dialog.
            if (second.loadingDialog.isShowing()) {
                assertNull(TestSupport.nextStarted(second));
                TestSupport.idle();
                assertFalse(second.loadingDialog.isShowing());
                throughLoading++;
            }
            assertEquals(SCREENS[i].getName(), TestSupport.nextStarted(second));
        }
        assertEquals(4, throughLoading);
    }

    @Test
    public void backReturnsHome() {
        second.findViewById(R.id.back1).performClick();
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void offlineTheBannerAreaIsGoneAndTheLoadingOpensAfterOneSecond() {
        TestSupport.offline();
        Activity offline = Robolectric.buildActivity(SecondActivity.class).setup().get();
        assertEquals(android.view.View.GONE, offline.findViewById(R.id.adsize).getVisibility());
        offline.findViewById(R.id.iv_9).performClick();
        // Clears the first tap's immediate start so the later checks see only the second tap.
        TestSupport.nextStarted(offline);
        offline.findViewById(R.id.iv_9).performClick();
        // Nothing has started at 900 ms; another 200 ms, 1100 in all, passes the one-second delay.
        TestSupport.idleFor(900);
        assertNull(TestSupport.nextStarted(offline));
        TestSupport.idleFor(200);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(offline));
    }
}
