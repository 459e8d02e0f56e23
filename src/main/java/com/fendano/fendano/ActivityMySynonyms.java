/*
 * Lists saved synonym exercises from the "synwords" table, higher IDs first, and opens an in-page
 * menu for a tapped entry. onCreate reads every row, parses its JSON "datastring", and builds a
 * ClassSynonyms from the row ID, the length of the "synonyms" array, the "word" value, a
 * space-joined string of the synonyms and the raw JSON. A list tap calls showDialogue, which
 * records the chosen entry and its list position in fields that the repeat, delete and
 * listen-and-speak buttons then read. Delete removes the database row and the same position from
 * the backing list, then refills the adapter so screen positions and list indexes stay aligned.
 */
package com.fendano.fendano;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMySynonyms extends AppCompatActivity{
    private TextView mRepeatTextView;
    private TextView mDeleteTextView;
    private TextView mCloseTextView;
    private TextView mLSpeakTextView;

    /**
     * Entry chosen from the list; null until showDialogue sets it, and reset to null by the close
     * button.
     */
    private ClassSynonyms mSynObject=null;
    /**
     * Index of mSynObject in both the adapter and mWordsArrayList; these match because the adapter
     * is always filled from that list in the same order.
     */
    private int mListPosition=0;

    private ListView mWordsListView;
    /**
     * Backing copy of the loaded rows, kept so delete can remove one item and rebuild the adapter
     * from it.
     */
    private ArrayList<ClassSynonyms> mWordsArrayList;
    private AdapterSynonyms mAdapterWord;
    private RelativeLayout mDialogue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_synonyms);
        loadBannerAd();
        mDialogue = (RelativeLayout) findViewById(R.id.dialogue);
        mCloseTextView = (TextView) findViewById(R.id.close);
        mDeleteTextView = (TextView) findViewById(R.id.delete);
        mLSpeakTextView = (TextView) findViewById(R.id.listenandspeak);
        mRepeatTextView = (TextView) findViewById(R.id.repeat);
        mDialogue.setVisibility(View.GONE);

        mWordsListView = (ListView) findViewById(R.id.wordsListView);
        mWordsArrayList = new ArrayList<>();
        // The adapter starts with its own empty list and is filled from mWordsArrayList once the
        // query has been read.
        mAdapterWord = new AdapterSynonyms(this, new ArrayList<ClassSynonyms>());
        mWordsListView.setAdapter(mAdapterWord);
        mAdapterWord.clear();
        mWordsArrayList.clear();
        AssetsDBHelper DBHelper = new AssetsDBHelper(this);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // Descending id order puts rows with higher IDs at the top of the list.
        Cursor c = db.rawQuery("SELECT * FROM synwords ORDER BY id DESC",null);

        String words = "", studyWords = "";
        JSONObject currentWord;
        try {
            // Each row is parsed on its own: a row whose JSON lacks "synonyms", "word" or any
            // "synonym" key is skipped, and the other rows still load.
            while (c.moveToNext()) {
                // Reset for every row so no text carries over from the previous row.
                words = "";
                studyWords = "";
                String datastring = c.getString(c.getColumnIndex("datastring"));
                long id = c.getLong(c.getColumnIndex("id"));
                JSONObject baseJsonResponse;
                try{
                    baseJsonResponse = new JSONObject(datastring);
                    JSONArray wordsArray = baseJsonResponse.getJSONArray("synonyms");

                    for(int j = 0; j < wordsArray.length() ; j++){
                        currentWord = wordsArray.getJSONObject(j);
                        // Example: synonyms "big" and "large" give " big large", and the line
                        // below turns that into " big large " with a leading and a trailing space.
                        studyWords = studyWords + " " + currentWord.getString("synonym");
                    }
                    words = words + studyWords + " ";
                    mWordsArrayList.add(new ClassSynonyms(
                            id,wordsArray.length(),baseJsonResponse.getString("word"),
                            words,datastring
                    ));
                }catch(JSONException e){
                    // Do nothing
                }
            }
        } finally
        {
            // Closed in finally so the cursor is released even if reading a column throws
            // something other than JSONException.
            c.close();
        }
        // Added once after the loop, so the list shows only rows that parsed.
        mAdapterWord.addAll(mWordsArrayList);

        mWordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Read from the adapter so the object is the one displayed at the tapped position.
                ClassSynonyms currentWords = mAdapterWord.getItem(position);
                showDialogue(currentWords,position);
            }
        });

        //OnClick Listeners
        mCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogue.setVisibility(View.GONE);
                // Alpha is returned to 0 so the fade to 1 in showDialogue starts from transparent
                // the next time.
                mDialogue.animate().alpha(0.0f);
                mSynObject = null;
            }
        });
        mRepeatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSynObject != null) {
                    // Sets the synonym repeat flag in AppInfo, then opens ActivitySynWord at index
                    // 0 with this exercise's ID and its getSynCount value.
                    AppInfo.setSynRepeatFlag(getApplicationContext(), "on");
                    Intent startIntent = new Intent(getBaseContext(), ActivitySynWord.class);
                    startIntent.putExtra("count",mSynObject.getSynCount());
                    startIntent.putExtra("wordIndex", 0);
                    startIntent.putExtra("ID", mSynObject.getId());
                    startActivity(startIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });
        mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSynObject != null) {
                    mDialogue.setVisibility(View.GONE);
                    // The row is deleted by ID first, then the in-memory list is cut at the stored
                    // position and the adapter is cleared and refilled, so later positions still
                    // match mWordsArrayList.
                    deleteExercise(mSynObject.getId());
                    mWordsArrayList.remove(mListPosition);
                    mAdapterWord.clear();
                    mAdapterWord.addAll(mWordsArrayList);
                }
            }
        });
        mLSpeakTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(getBaseContext(), ActivityListenAndSpeak.class);
                // "syn" tells ActivityListenAndSpeak which kind of exercise the ID refers to.
                startIntent.putExtra("exerciseType","syn");
                startIntent.putExtra("ID", mSynObject.getId());
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * Called from the list click; stores the entry and position that the menu buttons read later.
     */
    private void showDialogue(ClassSynonyms synObject, int pos){
        // show menu Dialogue
        mDialogue.setVisibility(View.VISIBLE);
        mDialogue.animate().alpha(1.0f);
        mSynObject = synObject;
        mListPosition = pos;
    }

    /**
     * Opens a writable database through a new helper, deletes the synwords row whose id equals the
     * argument, reports the result with a toast and closes the database; delete returns the number
     * of rows removed, so 0 means no row had that id.
     */
    private void deleteExercise(long id){
        AssetsDBHelper DBHelper = new AssetsDBHelper(this);
        SQLiteDatabase db = DBHelper.getWritableDatabase();
        if(db.delete("synwords", "id="+id, null) > 0){
            Toast.makeText(getApplicationContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Try again later", Toast.LENGTH_SHORT).show();
        }
        db.close();
    }

    /**
     * Builds a smart banner into bannerFrame; an empty ID from AppInfo.getBannerId means no banner
     * is created or requested.
     */
    public void loadBannerAd(){
        //Banner Ad Loading
        String mBannerAdId = AppInfo.getBannerId(this);
        if (!mBannerAdId.equals(""))
        {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.bannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }
}
