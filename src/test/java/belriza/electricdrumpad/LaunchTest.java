/*
 * Checks that the manifest's launcher entry is FirstActivity and that its start button opens
 * HomeActivity and finishes FirstActivity. The launch intent comes from the package manager, so
 * the test follows whatever the manifest declares.
 */
package belriza.electricdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belriza.electricdrumpad.SplashExit7.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensFirstActivityAndStartOpensHome() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("belriza.electricdrumpad");
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        first.findViewById(R.id.iv_start).performClick();
        // Runs work posted to the main looper, so a start that the click posts has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
