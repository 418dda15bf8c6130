package belriza.electricdrumpad;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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
 * with the more-apps backend stand-in on 127.0.0.1, which also serves the grid's icons through
 * the JVM's HTTP proxy setting. Surefire runs it only when asked by name:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MoreAppsServer backend = new MoreAppsServer(new File("stubs/backend"));
        RequestHelper.baseUrl = backend.start();
        AppConfig.gcmServiceUrl = RequestHelper.baseUrl + "service/storeGCM/sample_studio";
        TestSupport.proxyIconsTo(RequestHelper.baseUrl);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            System.out.println("Starting " + launcher.getName() + " with the backend at " + RequestHelper.baseUrl);
            Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
            RecyclerView grid = first.findViewById(R.id.grid_More_Apps);
            TestSupport.waitUntil(() -> grid.getAdapter() != null);
            Thread.sleep(1000);
            TestSupport.idle();
            for (String row : TestSupport.gridRows(grid)) {
                System.out.println("row " + row);
            }
        } finally {
            TestSupport.clearProxy();
            backend.stop();
        }
    }
}
