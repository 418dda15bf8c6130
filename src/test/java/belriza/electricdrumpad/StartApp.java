package belriza.electricdrumpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.MoreAppsServer;
import helper.RequestHelper;

/**
 * Starts the app in Robolectric, its host here: the launcher activity that the manifest names,
 * with the more-apps backend stand-in on 127.0.0.1. Surefire runs it only when asked by name:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MoreAppsServer backend = new MoreAppsServer(new File("stubs/backend"));
        RequestHelper.baseUrl = backend.start();
        AppConfig.gcmServiceUrl = RequestHelper.baseUrl + "service/storeGCM/sample_studio";
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            System.out.println("Starting " + launcher.getName() + " with the backend at " + RequestHelper.baseUrl);
            Robolectric.buildActivity(launcher, launch).setup();
            for (int i = 0; i < 100 && backend.listRequests().isEmpty(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            backend.stop();
        }
    }
}
