/*
 * Launches ActivityMain the way the system launcher would, then checks its home content, its
 * refresh from the server and its offline behaviour. launch resolves the MAIN/LAUNCHER activity
 * through the package manager and casts it, so the tests also fail if the manifest names another
 * screen. topics reads the stored topic names back through AppInfo in the order they are returned.
 * The other tests pin what must not be requested when the last refresh is recent or there is no
 * connection.
 */
package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest extends ServerTestCase {

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names, as Android would. */
    private ActivityMain launch() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (ActivityMain) Robolectric.buildActivity(cls, launcher).setup().get();
    }

    private List<String> topics() {
        List<String> names = new ArrayList<>();
        for (ClassCategory category : AppInfo.getCategories(context)) {
            names.add(category.getCategoryName());
        }
        return names;
    }

    @Test
    public void homeShowsABundledQuoteAndItsButtonsStartTheAppInfoIntents() throws Exception {
        // refreshed 29 minutes ago: nothing is fetched
        AppInfo.updateLastTime(context, System.currentTimeMillis() / 1000 - 29 * 60);
        Activity home = launch();

        List<String> quotes = new ArrayList<>();
        // The shown quote only has to be some row of the bundled quotes table, read straight
        // through AssetsDBHelper, not one fixed row.
        Cursor cursor = new AssetsDBHelper(context).getReadableDatabase().rawQuery("SELECT text FROM quotes", null);
        while (cursor.moveToNext()) {
            quotes.add(cursor.getString(0));
        }
        cursor.close();
        String quote = ((TextView) home.findViewById(R.id.quote)).getText().toString();
        assertTrue(quote, quotes.contains(quote));

        int[] buttons = {R.id.share, R.id.rate, R.id.moreApps};
        Intent[] expected = {AppInfo.share(context), AppInfo.rate(context), AppInfo.moreApps(context)};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // filterEquals compares action, data, type, class and categories but ignores extras,
            // so the shared text is compared separately on the next line.
            assertTrue(started.toString(), expected[i].filterEquals(started));
            assertEquals(expected[i].getStringExtra(Intent.EXTRA_TEXT), started.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertEquals("http://www.fendano.com", AppInfo.rate(context).getDataString());
        settle();
        // settle gives a stray fetch half a second to show up before the empty request log is
        // checked.
        assertEquals(List.of(), backend.requests());
    }

    @Test
    public void refreshReplacesTopicsSavesSettingsAndPromptsForTheUpdate() throws Exception {
        ActivityMain home = launch();
        View update = home.findViewById(R.id.updateLayout);
        // With no recent refresh stamp, launch fetches. Waiting for the update prompt lets the
        // assertions below see the stored answer.
        waitUntil(() -> update.getVisibility() == View.VISIBLE);

        assertEquals(List.of("GET /appsdata/vocab/" + AppInfo.getUserId(context) + " "), backend.requests());
        assertEquals(List.of("Feelings", "Food", "Nature", "Travel", "Work"), topics());
        assertEquals("standin-banner", AppInfo.getBannerId(context));
        assertEquals("standin-interstitial", AppInfo.getInterstitialId(context));
        assertEquals("http://www.vocabtrainer.example/app", AppInfo.getAppLink(context));
        assertEquals("http://www.vocabtrainer.example/apps", AppInfo.getDeveloperLink(context));
        assertEquals(View.GONE, home.findViewById(R.id.waitLayout).getVisibility());

        // an answer whose topic list can't be read keeps the stored topics
        home.onLoadFinished(null, "{\"cat_list\":[]}");
        // onLoadFinished is called directly with a null loader, so no request is made and only the
        // handling of the answer is tested.
        assertEquals(List.of("Feelings", "Food", "Nature", "Travel", "Work"), topics());
        // A list holding only topic 9 adds Sport to the five stored names rather than replacing
        // them, and Sport comes back between Nature and Travel.
        AppInfo.updateCategories(context, "{\"cat_list\":{\"9\":\"Sport\"}}");
        assertEquals(List.of("Feelings", "Food", "Nature", "Sport", "Travel", "Work"), topics());

        // a vcode not above the installed versionCode (1) hides the prompt
        home.updateSharedInfo("{\"admobappid\":\"a\",\"banner\":\"b\",\"interstitial\":\"i\",\"rewarded\":\"r\","
                + "\"app_link\":\"l\",\"dev_link\":\"d\",\"vcode\":1}");
        assertEquals(View.GONE, update.getVisibility());
    }

    @Test
    public void offlineTheToastAndTheStoredTopicsStay() throws Exception {
        offline();
        launch();
        assertEquals(" No Internet connection ", ShadowToast.getTextOfLatestToast());
        settle();
        // Offline, the four topics present before any refresh stay unchanged and no request is
        // sent.
        assertEquals(List.of("Food", "Nature", "Travel", "Work"), topics());
        assertEquals(List.of(), backend.requests());
    }
}
