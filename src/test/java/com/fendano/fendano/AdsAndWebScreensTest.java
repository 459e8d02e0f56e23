/*
 * Covers banners, the interstitial listener, the rewarded video and the two web screens. The
 * banner checks start the main, build and saved-words screens with stored ad ids and look at the
 * first child of each banner frame; an empty banner id leaves the main frame empty.
 * ToastAdListener maps AdRequest error codes to a reason text. The web tests push two history
 * entries so that back navigates within the page.
 */
package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Banners, the interstitial listener and the rewarded video through the ads stand-in, and the two web screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndWebScreensTest extends ScreenTestCase {

    @Test
    public void aStoredBannerIdPutsABannerOnTheScreensAndTheInterstitialListenerNamesFailures() {
        // A refresh stamp of now keeps ActivityMain from fetching while its banner is checked.
        AppInfo.updateLastTime(context, System.currentTimeMillis() / 1000);
        AppInfo.saveSharedInfo(context, "app", "banner", "interstitial", "rewarded", "link", "dev");
        int[] frames = {R.id.mainBannerFrame, R.id.build1BannerFrame, R.id.bannerFrame};
        Class<?>[] screens = {ActivityMain.class, ActivityBuild1.class, ActivityMyWords.class};
        for (int i = 0; i < frames.length; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class), new Intent());
            android.view.ViewGroup frame = screen.findViewById(frames[i]);
            assertEquals("Ad", ((AdView) frame.getChildAt(0)).getText().toString());
        }
        // With an empty banner id no view is added, so the frame has no children.
        AppInfo.saveSharedInfo(context, "app", "", "interstitial", "rewarded", "link", "dev");
        assertEquals(0, ((android.view.ViewGroup) start(ActivityMain.class, new Intent())
                .findViewById(R.id.mainBannerFrame)).getChildCount());

        ToastAdListener listener = new ToastAdListener(context);
        assertEquals("", listener.getErrorReason());
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals("No Fill", listener.getErrorReason());
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        assertEquals("Invalid Request", listener.getErrorReason());
        // An unknown code such as 99 resets the reason to empty rather than keeping the previous
        // one.
        listener.onAdFailedToLoad(99);
        assertEquals("", listener.getErrorReason());
    }

    @Test
    public void rewardedVideoIsShownAndThanksOrClosesWhenItFailsToLoad() {
        AppInfo.saveSharedInfo(context, "app", "banner", "interstitial", "rewarded", "link", "dev");
        ActivityRewardedVideo video = start(ActivityRewardedVideo.class, new Intent());
        // Idling runs the posted load callbacks, so the close button, message and toast are set
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, video.findViewById(R.id.close).getVisibility());
        assertEquals("Thank you for watching", text(video, R.id.message));
        assertEquals("Thank you for watching", ShadowToast.getTextOfLatestToast());
        click(video, R.id.close);
        assertTrue(video.isFinishing());

        // With an empty rewarded id the video fails to load, and the screen shows a toast and
        // finishes by itself.
        AppInfo.saveSharedInfo(context, "app", "banner", "interstitial", "", "link", "dev");
        ActivityRewardedVideo failed = start(ActivityRewardedVideo.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Video not available now. ", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    private void webScreen(Class<? extends Activity> cls, String page) {
        Activity screen = start(cls, new Intent());
        WebView web = screen.findViewById(R.id.about_webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Two entries give the WebView a page to go back to, so one back press goes back once
        // instead of finishing.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(page + "/more");
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(false, screen.isFinishing());
    }

    @Test
    public void webScreensLoadTheirPageAndGoBackInItsHistory() {
        webScreen(ActivityBuilder.class, "http://www.learning.example/app_build/build");
        webScreen(ActivitySynonym.class, "http://www.wordapp.example/synonyms");
    }

    @Test
    public void webScreensOfflineShowTheToastAndNoPage() {
        offline();
        for (Class<? extends Activity> cls : java.util.List.of(ActivityBuilder.class, ActivitySynonym.class)) {
            Activity screen = start(cls, new Intent());
            assertEquals(" \u0644\u0627\u064a\u0648\u062c\u062f \u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a",
                    ShadowToast.getTextOfLatestToast());
            // Offline nothing is loaded, so the last loaded URL stays null.
            assertNull(shadowOf((WebView) screen.findViewById(R.id.about_webview)).getLastLoadedUrl());
        }
    }
}
