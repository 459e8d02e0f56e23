/*
 * Home screen of the app. It wires the three exercise tiles and the rate, share, more-apps and
 * exit actions, shows a random quote from the bundled database, and fetches server data through a
 * Loader at most once every 30 minutes when online. onCreateLoader builds LoaderServerData from
 * the user-specific URL. onLoadFinished records the fetch time and replaces the topics table with
 * the "cat_list" entries in one transaction. updateSharedInfo then saves the ad IDs and links to
 * AppInfo and shows the update banner when the server's version code is higher. mQuery must be set
 * before initLoader runs, since onCreateLoader reads it.
 */
package com.fendano.fendano;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity implements LoaderManager.LoaderCallbacks<String> {
    public static final String LOG_TAG = ActivityMain.class.getName();
    private String mQuery = "";
    /**
     * Server base address; onCreate appends the user ID to form mQuery.
     */
    private String baseQuery = "https://www.vocabtrainer.example/appsdata/vocab/";
    private static final int LOADER_ID = 1;
    private String mJsonString;
    private LoaderManager mLoaderManager;
    private InterstitialAd mInterstitial;
    private LinearLayout mWaitLayout, mUpdateLayout;
    /**
     * loadBannerAd adds a banner only while this is 0.
     */
    private int mBannerFlag = 0;
    private long mUserId = 0;
    private TextView mquote, mUpdateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadBannerAd();
        getSupportActionBar().hide();

        mWaitLayout = (LinearLayout) findViewById(R.id.waitLayout);
        mUpdateLayout = (LinearLayout) findViewById(R.id.updateLayout);
        mUpdateBtn = (TextView) findViewById(R.id.update);

        mWaitLayout.setVisibility(View.GONE);
        mUpdateLayout.setVisibility(View.GONE);
        mUserId = AppInfo.getUserId(this);
        // For user ID 42, the query is the base address followed by "42".
        mQuery = baseQuery + mUserId;

        RelativeLayout btnBuilder = (RelativeLayout) findViewById(R.id.btnBuilder);
        RelativeLayout btnSynonym = (RelativeLayout) findViewById(R.id.btnSynonym);
        RelativeLayout btnpractice = (RelativeLayout) findViewById(R.id.btnPractice);

        mquote = (TextView) findViewById(R.id.quote);

        btnBuilder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent builderIntent = new Intent(ActivityMain.this, ActivityBuild1.class);
                startActivity(builderIntent);
            }
        });

        btnSynonym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent synIntent = new Intent(ActivityMain.this, ActivitySyn1.class);
                startActivity(synIntent);
            }
        });

        btnpractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent practiceIntent = new Intent(ActivityMain.this, ActivityVocab.class);
                startActivity(practiceIntent);
            }
        });

        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppInfo.rate(getApplicationContext());
                startActivity(intent);
            }
        });

        // refresh server data at most every 30 minutes
        long cTime = System.currentTimeMillis() / 1000;
        long sTime = AppInfo.getLastTime(this);
        long tOpen = 60 * 30;
        // Times are in seconds and tOpen is 1800. With the last fetch at 1000, now = 2801 gives
        // 1801 and triggers a fetch; now = 2800 does not.
        if (cTime - sTime > tOpen) {

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                mLoaderManager = getLoaderManager();
                // The wait overlay stays visible until onLoadFinished hides it. initLoader reuses
                // an existing loader with the same ID instead of starting a new one.
                mLoaderManager.initLoader(LOADER_ID, null, this);
                mWaitLayout.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(this, " No Internet connection ", Toast.LENGTH_LONG).show();
            }
        }

        AssetsDBHelper DBHelper = new AssetsDBHelper(this);
        SQLiteDatabase db = DBHelper.getReadableDatabase();

        // Every quote text is read into memory, then one is picked at random.
        Cursor cursor = db.rawQuery("SELECT * FROM quotes ", null);
        ArrayList<String> quotes = new ArrayList();
        while (cursor.moveToNext()) {
            quotes.add(cursor.getString(cursor.getColumnIndex("text")));
        }
        cursor.close();
        db.close();

        Random mRandomGenerator = new Random();
        // nextInt(n) returns 0 to n-1, so with 4 quotes any of indices 0 to 3 can be shown.
        int id = mRandomGenerator.nextInt(quotes.size());
        mquote.setText(quotes.get(id));

        LinearLayout close = (LinearLayout) findViewById(R.id.exit);
        LinearLayout rate = (LinearLayout) findViewById(R.id.rate);
        LinearLayout share = (LinearLayout) findViewById(R.id.share);
        LinearLayout moreApps = (LinearLayout) findViewById(R.id.moreApps);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit opens the launcher home screen in a new task rather than finishing this
                // activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppInfo.rate(getApplicationContext());
                startActivity(intent);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppInfo.share(getApplicationContext());
                startActivity(intent);
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppInfo.moreApps(getApplicationContext());
                startActivity(intent);
            }
        });
    }

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        return new LoaderServerData(this, mQuery);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String strJsonData) {
        mWaitLayout.setVisibility(View.GONE);
        // A null or empty result keeps the old topics and the old fetch time, so the next launch
        // tries again.
        if (strJsonData != null && !strJsonData.isEmpty()) {

            long cLastTime = System.currentTimeMillis() / 1000;
            mJsonString = strJsonData;
            // The time is stored before parsing, so even an answer that fails to parse postpones
            // the next fetch by 30 minutes.
            AppInfo.updateLastTime(this, cLastTime);

            AssetsDBHelper DBHelper = new AssetsDBHelper(this);
            SQLiteDatabase db = DBHelper.getWritableDatabase();

            // One transaction: an answer that fails to parse leaves the stored topics as they were.
            db.beginTransaction();
            try {
                // This delete is rolled back unless setTransactionSuccessful is reached after
                // every insert.
                db.execSQL("DELETE FROM topics");

                JSONObject baseJsonResponse = new JSONObject(strJsonData);
                JSONObject catArray = baseJsonResponse.getJSONObject("cat_list");

                // "cat_list" maps ID strings to names. For example, {"3":"Travel"} becomes a
                // topics row with id 3 and name "Travel".
                Iterator<String> catkeys = catArray.keys();
                while (catkeys.hasNext()) {
                    String categoryId = catkeys.next();
                    String categoryName = catArray.getString(categoryId);

                    ContentValues values = new ContentValues();
                    values.put("id", Integer.parseInt(categoryId));
                    values.put("name", categoryName);

                    db.insert("topics", null, values);
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
            }
            db.endTransaction();

            if (db.isOpen()) {
                db.close();
            }
            // The same JSON string is parsed again for the app-wide settings.
            updateSharedInfo(strJsonData);

        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * All six string keys must be present before anything is saved, because a missing one throws
     * before saveSharedInfo. A missing "vcode" throws after saving and leaves the update banner as
     * it was.
     */
    public void updateSharedInfo(String jsonString) {
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject baseJsonResponse = new JSONObject(jsonString);
                String admobID = baseJsonResponse.getString("admobappid");
                String bAdID = baseJsonResponse.getString("banner");
                String iAdID = baseJsonResponse.getString("interstitial");
                String rAdID = baseJsonResponse.getString("rewarded");
                String appLink = baseJsonResponse.getString("app_link");
                String devLink = baseJsonResponse.getString("dev_link");

                AppInfo.saveSharedInfo(this, admobID, bAdID, iAdID, rAdID, appLink, devLink);


                // Fallback used only if the package lookup fails.
                int cvcode = 1000;
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    cvcode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                int nvcode = baseJsonResponse.getInt("vcode");
                // With installed code 12, a server value of 13 shows the update prompt, and 12 or
                // lower hides it.
                if (nvcode > cvcode) {
                    mUpdateLayout.setVisibility(View.VISIBLE);
                } else {
                    mUpdateLayout.setVisibility(View.GONE);
                }


            } catch (JSONException e) {
            }
        }
    }

    public void loadBannerAd() {
        String mBannerAdId = AppInfo.getBannerId(this);
        // Unlike the other screens, this one uses a LARGE_BANNER in mainBannerFrame.
        if (mBannerFlag == 0 && !mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.mainBannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.LARGE_BANNER);

            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

}
