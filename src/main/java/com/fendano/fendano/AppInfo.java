/*
 * Gathers app-wide settings and data access in static helpers. Ad unit ids, store links, a
 * generated user id, a last-time stamp and two repeat flags are kept in one private
 * SharedPreferences file. Topics, builder entries and synonym entries are read from and written to
 * the asset-backed SQLite database through AssetsDBHelper. Every database method opens its own
 * connection and closes it before returning, so calls can be made in any order. The remaining
 * methods build Intents for sharing, rating, opening the developer page, going home and opening
 * the rewarded-video screen.
 */
package com.fendano.fendano;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    private AppInfo() {
    }

    public static final String MY_SHARED_INFO = "mySharedInfo";
    public static final String ADMOBAPPID_PREF = "admobappid";
    public static final String BANNER_PREF = "banner";
    public static final String INTERSTITIAL_PREF = "interstitial";
    public static final String REWARDED_PREF = "rewarded";
    public static final String APP_LINK_PREF = "applink";
    public static final String DEV_LINK_PREF = "devlink";
    public static final String APP_USER_ID = "userid";


    /**
     * Each method that touches preferences reassigns this shared field before using it, so no
     * method depends on an earlier call having set it.
     */
    public static SharedPreferences sp = null;

    /**
     * Each value is written in its own edit-and-apply. apply() writes asynchronously, but later
     * reads through the same preferences see the new values at once.
     */
    public static void saveSharedInfo(Context context, String admobAppId, String bannerId, String interstitialId, String rewardedId, String appLink, String developerLink) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        sp.edit().putString(ADMOBAPPID_PREF, admobAppId).apply();
        sp.edit().putString(BANNER_PREF, bannerId).apply();
        sp.edit().putString(INTERSTITIAL_PREF, interstitialId).apply();
        sp.edit().putString(REWARDED_PREF, rewardedId).apply();
        sp.edit().putString(APP_LINK_PREF, appLink).apply();
        sp.edit().putString(DEV_LINK_PREF, developerLink).apply();
    }
    public static String getAdmobAppId(Context context) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        return sp.getString(ADMOBAPPID_PREF, "");
    }
    public static String getBannerId(Context context) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        return sp.getString(BANNER_PREF, "");
    }
    public static String getInterstitialId(Context context) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        return sp.getString(INTERSTITIAL_PREF, "");
    }
    public static String getRewardedId(Context context) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        return sp.getString(REWARDED_PREF, "");
    }
    public static String getAppLink(Context context) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        // If no app link has been saved yet, this falls back to the fixed site address.
        return sp.getString(APP_LINK_PREF, "http://www.fendano.com");
    }
    /**
     * Creates the user id lazily: 0 means none is stored yet.
     */
    public static long getUserId(Context context) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        long userId = sp.getLong(APP_USER_ID, 0);
        if (userId == 0) {
            // The id is the current Unix time in seconds, so a first call at 1,700,000,000,123 ms
            // stores 1700000000. Later calls return that same value.
            userId = System.currentTimeMillis() / 1000L;
            sp.edit().putLong(APP_USER_ID, userId).apply();
        }
        return userId;
    }
    public static long getLastTime(Context context) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        // Returns 0 until updateLastTime has stored a value.
        return sp.getLong("lastTime",0);
    }
    public static void updateLastTime(Context context,long lt) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        sp.edit().putLong("lastTime", lt).apply();
    }
    /**
     * Inserts each "cat_list" entry of the JSON into topics, using the key as id and the value as
     * name.
     */
    public static void updateCategories(Context context, String jsonData) {
        AssetsDBHelper DBHelper = new AssetsDBHelper(context);
        SQLiteDatabase db = DBHelper.getWritableDatabase();
        try {
            JSONObject baseJsonResponse = new JSONObject(jsonData);
            JSONObject catArray = baseJsonResponse.getJSONObject("cat_list");

            Iterator<String> catkeys = catArray.keys();
            while (catkeys.hasNext()) {
                String key = catkeys.next();
                String catValue = catArray.getString(key);
                // Keys must be decimal integers, or parseInt throws. Parsing and reformatting
                // normalises them, so the key "007" is stored as id 7.
                db.execSQL("INSERT INTO topics(id, name) VALUES(?, ?) ", new String[]{String.valueOf(Integer.parseInt(key)), catValue});
            }
        } catch (JSONException e) {
        }
        // On a JSON error, rows inserted before the failure stay in the table; the connection is
        // still closed here.
        if (db.isOpen()) {
            db.close();
        }
    }

    public static ArrayList<ClassCategory> getCategories(Context context) {
        ArrayList<ClassCategory> categories = new ArrayList<>();
        AssetsDBHelper DBHelper = new AssetsDBHelper(context);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // Categories come back sorted by name. The finally block closes the cursor and the
        // database even if reading a row throws.
        Cursor cursor = db.rawQuery("SELECT * FROM topics ORDER BY name ", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                categories.add(new ClassCategory(id, name));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return categories;
    }
    /**
     * Only the exact string "on" stores 1, and any other value stores 0. flagValue must be
     * non-null, because equals is called on it.
     */
    public static void setWordsRepeatFlag(Context context, String flagValue) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        if (flagValue.equals("on")) {
            sp.edit().putInt("wordsrepeatflag", 1).apply();
        }
        else {
            sp.edit().putInt("wordsrepeatflag", 0).apply();
        }
    }
    public static void setSynRepeatFlag(Context context, String flagValue) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        if (flagValue.equals("on")) {
            sp.edit().putInt("synrepeatflag", 1).apply();
        }
        else {
            sp.edit().putInt("synrepeatflag", 0).apply();
        }
    }

    /**
     * The flag counts as on only when the stored value is exactly 1; the default 0 is used when
     * nothing is stored.
     */
    public static boolean isWordsRepeatFlagOn(Context context) {
        boolean rvalue=false;
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        if(sp.getInt("wordsrepeatflag",0)==1){
            rvalue=true;
        }
        return rvalue;
    }

    public static boolean isSynRepeatFlagOn(Context context) {
        boolean rvalue=false;
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        if(sp.getInt("synrepeatflag",0)==1){
            rvalue=true;
        }
        return rvalue;
    }

    /**
     * Joins the "id" of every word in every builder row's "words" array, each id followed by a
     * comma. For example, rows holding ids 3 and 7, then 12, give "3,7,12,". An empty table gives
     * "". A row that fails to parse adds only the ids read before the failure.
     */
    public static String getBuildWordsIds(Context context) {
        String ids="";
        AssetsDBHelper DBHelper = new AssetsDBHelper(context);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM builder ",null );
        while (cursor.moveToNext()) {
            String datastring  = cursor.getString(cursor.getColumnIndex("datastring"));
            try {JSONArray words = new JSONObject(datastring).getJSONArray("words");
                for (int j = 0; j < words.length(); j++) {
                    JSONObject currentWord = words.getJSONObject(j);
                    ids+= ""+currentWord.getInt("id")+",";
                }} catch (JSONException e) {}
        }
        cursor.close();
        db.close();
        return ids;
    }
    /**
     * Collects the top-level "id" of each synwords row's JSON in the same trailing-comma form,
     * such as "4,9,". Rows that fail to parse are skipped.
     */
    public static String getSynWordsIds(Context context) {
        String ids="";
        AssetsDBHelper DBHelper = new AssetsDBHelper(context);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM synwords ",null );
        while (cursor.moveToNext()) {
            String datastring  = cursor.getString(cursor.getColumnIndex("datastring"));
            try {JSONObject baseJsonResponse = new JSONObject(datastring);
                ids+= ""+baseJsonResponse.getInt("id")+",";
                } catch (JSONException e) {}
        }
        cursor.close();
        db.close();
        return ids;
    }
    public static Intent share(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is a fixed message followed by the saved app link, or by the default
        // address if none is stored.
        String shareBody = "Learn English with Fendano! \n "+getAppLink(context);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        return shareIntent;
    }
    public static Intent rate(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(getAppLink(context)));
    }
    /**
     * Opens the developer link through ACTION_VIEW, which uses the same default address when
     * nothing is saved.
     */
    public static Intent moreApps(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(getDeveloperLink(context)));
    }
    public static Intent goHome(Context context) {
        return new Intent(context, ActivityMain.class);
    }
    public static String getDeveloperLink(Context context) {
        sp = context.getSharedPreferences(MY_SHARED_INFO, Context.MODE_PRIVATE);
        return sp.getString(DEV_LINK_PREF, "http://www.fendano.com");
    }

    public static Intent openRewardedVideo(Context context) {
        return new Intent(context, ActivityRewardedVideo.class);
    }
    public static long saveSynDataString(Context context, String data) {
        AssetsDBHelper DBHelper = new AssetsDBHelper(context);
        SQLiteDatabase db = DBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("datastring", data);
        try {
            // insert returns the new row id, or -1 if the insert fails. The finally block closes
            // the database after that value has been computed.
            return db.insert("synwords", null, values);
        } finally {
            if ((db != null) && db.isOpen()) {
                db.close();
            }
        }
    }

    public static long saveBuildDataString(Context context, String data) {
        AssetsDBHelper DBHelper = new AssetsDBHelper(context);
        SQLiteDatabase db = DBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("datastring", data);
        try {
            // Same pattern as saveSynDataString, writing to the builder table.
            return db.insert("builder", null, values);
        } finally {
            if ((db != null) && db.isOpen()) {
                db.close();
            }
        }
    }

    public static String getSynData(Context context, long id) {
        String data="";
        AssetsDBHelper DBHelper = new AssetsDBHelper(context);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // If no row matches, the method returns "". If several rows matched, the loop would keep
        // the last row's datastring.
        Cursor cursor = db.rawQuery("SELECT * FROM synwords WHERE id="+id,null );
        while (cursor.moveToNext()) {
            data  = cursor.getString(cursor.getColumnIndex("datastring"));
        }
        cursor.close();
        db.close();
        return data;
    }

    public static String getBuildData(Context context, long id) {
        String data="";
        AssetsDBHelper DBHelper = new AssetsDBHelper(context);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // Returns "" when no builder row has this id.
        Cursor cursor = db.rawQuery("SELECT * FROM builder WHERE id="+id,null );
        while (cursor.moveToNext()) {
            data  = cursor.getString(cursor.getColumnIndex("datastring"));
        }
        cursor.close();
        db.close();
        return data;
    }
}
