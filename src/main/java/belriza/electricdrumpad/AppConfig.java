/*
 * Keeps app-wide settings in static fields that other screens read and overwrite while the app
 * runs, so each value is whatever was last assigned rather than only its initial value. It also
 * offers helpers that read and write int and boolean values in the app's private preferences file,
 * which is named after the package.
 */
package belriza.electricdrumpad;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
    public static String appName = "Electric Drum Pad";
    public static String storeLink = "https://play.google.com/store/apps/details?id=belriza.electricdrumpad";
    public static String gcmServiceUrl = "http://backend.example/api/service/storeGCM/sample_studio";
    public static String developerLink = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String privacyLink = "https://privacy.example/" ;
 	public static int screenId = 103;
	public static boolean showRateDialog = true;
    public static boolean adsEnabled = true;
    public static int counter = 0;

    /**
     * Each setter saves with apply, which writes to disk in the background; a read right after
     * still sees the new value from the in-memory copy.
     */
    public static void setPrefInt(Context c, String key, int value) {
        SharedPreferences pref = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        edit.apply();

    }

    public static void setPrefBoolean(Context c, String key, boolean value) {
        SharedPreferences pref = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.apply();

    }

    public static boolean getPrefBoolean(Context c, String key) {
        SharedPreferences pref = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * A missing key reads as 1, not 0, so a fresh install starts the rate-dialog counter at the
     * value that shows the dialog.
     */
    public static int getPrefInt(Context c, String key) {
        SharedPreferences pref = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(key, 1);
    }
}
