package belriza.electricdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import belriza.electricdrumpad.Drums.SongPickerActivity;
import helper.RequestHelper;

/** What the screens' tests share: the device's state and waits on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** AppConfig's static state as the app starts with it, and no backend until a test starts one. */
    public static void freshStart() {
        AppConfig.counter = 0;
        AppConfig.adsEnabled = true;
        AppConfig.showRateDialog = true;
        RequestHelper.baseUrl = "http://127.0.0.1:1/api/";
        AppConfig.gcmServiceUrl = RequestHelper.baseUrl + "service/storeGCM/sample_studio";
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The media players made so far refuse a call in the wrong state from here on, as the device's do. */
    public static void strictPlayers() {
        for (ShadowMediaPlayer player : players) {
            player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        }
    }

    /**
     * Points the JVM's HTTP proxy at the backend stand-in, so that the icon hosts the screens name
     * reach it; requests to 127.0.0.1 stay direct.
     */
    public static void proxyIconsTo(String backendUrl) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(backendUrl).getPort()));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Each more-apps row's name and what its icon shows: "name: icon" or "name: placeholder". */
    public static List<String> gridRows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + ": "
                    + (((ImageView) row.findViewById(R.id.app_icon)).getDrawable() != null ? "icon" : "placeholder"));
        }
        return rows;
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    public static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** Taps the activity's song button and answers the song picker that it opens with a song. */
    public static void pickSong(Activity activity, int songButton) {
        activity.findViewById(songButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SongPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("song_uri", "/sdcard/Music/song.mp3"));
        idle();
    }

    /** The class name of the next activity that the activity started, or null. */
    public static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
