/*
 * Runs the more-apps grids of FirstActivity, HomeActivity and BackActivity against MoreAppsServer,
 * a local backend serving the files under stubs/backend. Before each test RequestHelper.baseUrl
 * and the GCM URL point at that server, and the HTTP proxy is set so that icon hosts reach it;
 * afterwards the proxy is cleared and the server stopped. Request counts from backend.listRequests
 * show when a screen reuses the list it cached in PrefsHelper instead of asking again. shownRows
 * polls the main looper until the icons have loaded.
 */
package belriza.electricdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.MoreAppsServer;
import belriza.electricdrumpad.SplashExit7.BackActivity;
import belriza.electricdrumpad.SplashExit7.HomeActivity;
import helper.PrefsHelper;
import helper.RequestHelper;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /** The rows as shown: each with its icon, but the app whose icon file the backend lacks. */
    private static final List<String> APPS = Arrays.asList("Guitar Pad: icon", "Piano Keys: icon", "DJ Mixer: icon",
            "Drum Lessons: placeholder");
    private MoreAppsServer backend;

    @Before
    public void startBackend() throws Exception {
        TestSupport.freshStart();
        backend = new MoreAppsServer(new File("stubs/backend"));
        // start returns the base URL that every list request is then built from.
        RequestHelper.baseUrl = backend.start();
        AppConfig.gcmServiceUrl = RequestHelper.baseUrl + "service/storeGCM/sample_studio";
        TestSupport.proxyIconsTo(RequestHelper.baseUrl);
    }

    @After
    public void stopBackend() {
        TestSupport.clearProxy();
        backend.stop();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.grid_More_Apps);
    }

    /** The grid's rows once it is laid out and its icons are fetched: each row's name and what its icon shows. */
    private static List<String> shownRows(Activity activity) throws Exception {
        final RecyclerView grid = grid(activity);
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        TestSupport.idleFor(100);
        // After the adapter appears, polls up to 250 times at 20 ms, about 5 seconds, for the rows
        // to match APPS; if they never match, the rows are returned anyway so the assertion shows
        // the difference.
        for (int i = 0; i < 250 && !TestSupport.gridRows(grid).equals(APPS); i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        Thread.sleep(200);
        TestSupport.idle();
        return TestSupport.gridRows(grid);
    }

    @Test
    public void firstActivityFillsItsGridAndASecondLaunchReadsTheCache() throws Exception {
        assertEquals(APPS, shownRows(Robolectric.buildActivity(FirstActivity.class).setup().get()));
        // The first launch asks once for the screen_7 list, and that answer also sets
        // AppConfig.privacyLink.
        assertEquals(Arrays.asList("/api/screen_7/103"), backend.listRequests());
        assertEquals("https://privacy.example/", AppConfig.privacyLink);

        assertEquals(APPS, shownRows(Robolectric.buildActivity(FirstActivity.class).setup().get()));
        // The second launch makes no new request, so its grid comes from the cache.
        assertEquals(1, backend.listRequests().size());
    }

    @Test
    public void homeAndBackFillTheirGridsFromTheirOwnLists() throws Exception {
        assertEquals(APPS, shownRows(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        assertEquals(APPS, shownRows(Robolectric.buildActivity(BackActivity.class).setup().get()));
        // HomeActivity uses the same screen_7 list as FirstActivity, and BackActivity uses exit_7;
        // each is asked for once.
        assertEquals(Arrays.asList("/api/screen_7/103", "/api/exit_7/103"), backend.listRequests());

        assertEquals(APPS, shownRows(Robolectric.buildActivity(BackActivity.class).setup().get()));
        assertEquals(2, backend.listRequests().size());
    }

    @Test
    public void aCacheOlderThanSixHoursIsFetchedAgain() throws Exception {
        shownRows(Robolectric.buildActivity(HomeActivity.class).setup().get());
        PrefsHelper prefs = PrefsHelper.getInstance(Robolectric.buildActivity(Activity.class).get());
        // 6 × 60 × 60 × 1000 = 21,600,000 ms, plus 1,000 ms, so the stored time is one second past
        // the six-hour limit; the L keeps the product a long.
        long sixHoursAgo = System.currentTimeMillis() - 6 * 60 * 60 * 1000L - 1000;
        // The time is written in the same day-month-year format the screens store under
        // time_of_get_app_splash, so they parse it as the last fetch.
        prefs.putString("time_of_get_app_splash",
                new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date(sixHoursAgo)));

        assertEquals(APPS, shownRows(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        assertEquals(2, backend.listRequests().size());
    }

    @Test
    public void aFailedRequestLeavesTheGridAsItWas() throws Exception {
        // With the backend stopped, the request fails, so the grid gets no adapter and no list is
        // cached under splash1_json.
        backend.stop();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(500);
        TestSupport.idle();

        assertNull(grid(home).getAdapter());
        assertEquals("", PrefsHelper.getInstance(home).getString("splash1_json"));
        // Restarted so the server the @After method stops is running.
        backend.start();
    }

    @Test
    public void anEmptyAnswerIsAskedForOnceAScreen() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // A second server on a free loopback port answers every /api/ request with status 200 and
        // no body, since -1 means no content.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/api/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Replaces the base URL set in @Before so the three screens ask this server instead.
        RequestHelper.baseUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/api/";
        try {
            Robolectric.buildActivity(FirstActivity.class).setup();
            Robolectric.buildActivity(HomeActivity.class).setup();
            Robolectric.buildActivity(BackActivity.class).setup();
            TestSupport.waitUntil(() -> requests.get() >= 3);
            Thread.sleep(500);
            // Three screens make three requests, and after a further 500 ms the count is still
            // three, so an empty answer does not cause a retry.
            assertEquals(3, requests.get());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void aRowTapOpensTheAppsLink() throws Exception {
        Activity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        shownRows(back);
        // Child 1 is the Piano Keys row, so its store link must open.
        grid(back).getChildAt(1).performClick();

        Intent opened = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=sample.pianokeys", opened.getDataString());
    }

    @Test
    public void registrationReachesTheBackendOnceOverTwoLaunches() throws Exception {
        Robolectric.buildActivity(FirstActivity.class).setup();
        // Waits for the first launch to register, then checks that the second launch sends nothing
        // more and that the form body is the one expected.
        TestSupport.waitUntil(() -> backend.registrations().size() == 1);
        Robolectric.buildActivity(FirstActivity.class).setup();
        Thread.sleep(500);

        assertEquals(Arrays.asList("app_name=Electric+Drum+Pad&package_name=belriza.electricdrumpad"),
                backend.registrations());
    }
}
