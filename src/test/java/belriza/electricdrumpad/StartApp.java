package belriza.electricdrumpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
            for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                System.out.println("row " + ((TextView) row.findViewById(R.id.app_name)).getText() + ": icon "
                        + (((ImageView) row.findViewById(R.id.app_icon)).getDrawable() != null ? "shown" : "not shown"));
            }
        } finally {
            TestSupport.clearProxy();
            backend.stop();
        }
    }
}
