/*
 * Drives FirstActivity's overflow menu and its rate dialog. Each test starts from
 * TestSupport.freshStart and a newly built activity. pick opens the popup from the more-apps
 * button and calls the popup's item listener directly. The tests then check the intent the
 * activity started, the latest toast, or the dialog and the stored preferences. The share tests
 * register a media provider under "media" before picking, so the banner image is inserted there.
 */
package belriza.electricdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import belriza.electricdrumpad.SplashExit7.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityMenuTest {
    /**
     * The store page for this package, which both the rate item and a rating in the rate dialog
     * must open.
     */
    private static final String STORE = "market://details?id=belriza.electricdrumpad";
    private FirstActivity first;

    @Before
    public void open() {
        // Resets AppConfig's static flags and counter so state left by another test does not
        // change which dialogs or ads appear.
        TestSupport.freshStart();
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    private void pick(int itemId) {
        first.findViewById(R.id.iv_moreapps).performClick();
        // Robolectric records the last popup shown, so the button must be clicked first for this
        // to be the menu just opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // Lets work the item handler posted to the main looper run before the test reads what was
        // started.
        TestSupport.idle();
    }

    @Test
    public void shareSendsTheBannerAndTheStoreLinkThroughAChooser() {
        TestSupport.grantPermissions();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        pick(R.id.share);

        Intent chooser = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Electric Drum Pad Created By :" + AppConfig.storeLink, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image must come from the media provider, and the file last inserted must be
        // non-empty, which shows the banner was written into it.
        assertEquals("media", image.getAuthority());
        assertTrue(FakeMediaStore.IMAGES.get(FakeMediaStore.IMAGES.size() - 1).length() > 0);
    }

    /** A media store that has no room for another image. */
    public static class FullMediaStore extends FakeMediaStore {
        /**
         * Returning no URI makes every image insert fail, so sharing has to fall back to the text
         * alone.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void shareWithoutRoomForTheBannerSendsTheLinkAlone() {
        TestSupport.grantPermissions();
        Robolectric.setupContentProvider(FullMediaStore.class, "media");
        pick(R.id.share);

        Intent send = shadowOf(first).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Electric Drum Pad Created By :" + AppConfig.storeLink, send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateMoreAndPrivacyOpenTheirPages() {
        // getNextStartedActivity takes intents off a queue, so each pick's intent is read before
        // the next pick.
        pick(R.id.rate);
        assertEquals(STORE, shadowOf(first).getNextStartedActivity().getDataString());

        pick(R.id.more);
        Intent more = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(AppConfig.developerLink, more.getDataString());

        pick(R.id.privacy_policy);
        Intent privacy = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        // The intent the menu started is handed to a new WebActivity to check which URL its web
        // view loaded.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        assertEquals(AppConfig.privacyLink, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void offlineMoreAndPrivacyShowNoInternet() {
        // Clearing the active network makes the device look offline.
        TestSupport.offline();
        pick(R.id.more);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next check sees a toast raised by the privacy item and not the one
        // left by the more item.
        ShadowToast.reset();
        pick(R.id.privacy_policy);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Neither offline choice may start an activity.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    /**
     * Sends a down and an up at x, halfway down the view, with one shared timestamp, so the view
     * sees a single tap.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void aRatingInTheRateDialogOpensTheStore() {
        first.showRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Lets the dialog lay out first; before layout the bar's width is 0, and the tap would
        // land at x 0.
        TestSupport.idle();
        View bar = dialog.findViewById(R.id.rate_bar);
        // A tap at 90% of the bar's width gives a high rating.
        tap(bar, bar.getWidth() * 0.9f);

        assertEquals(STORE, shadowOf(first).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateLaterRecordsTheChoiceAndCloses() {
        // isRated and dialog_count are preset to true and 4, so the test can see the later button
        // change them to false and 1.
        AppConfig.setPrefBoolean(first, "isRated", true);
        AppConfig.setPrefInt(first, "dialog_count", 4);
        first.showRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate).performClick();

        assertFalse(AppConfig.getPrefBoolean(first, "isRated"));
        assertEquals(1, AppConfig.getPrefInt(first, "dialog_count"));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
