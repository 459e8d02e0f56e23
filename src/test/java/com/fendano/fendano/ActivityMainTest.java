package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names, as Android would. */
    private Activity launch() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void homeShowsABundledQuoteAndItsButtonsStartTheAppInfoIntents() throws Exception {
        // refreshed a moment ago: no fetch
        AppInfo.updateLastTime(context, System.currentTimeMillis() / 1000);
        Activity home = launch();

        List<String> quotes = new ArrayList<>();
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
            assertTrue(started.toString(), expected[i].filterEquals(started));
            assertEquals(expected[i].getStringExtra(Intent.EXTRA_TEXT), started.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertEquals("http://www.fendano.com", AppInfo.rate(context).getDataString());
    }
}
