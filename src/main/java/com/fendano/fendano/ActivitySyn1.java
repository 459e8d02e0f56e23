/*
 * Sets up a synonym exercise: the user picks an order ("random", "alphabetic" or "search") and a
 * category listed from the "topics" table. The start button sends CHOICE, CATID and WORD to
 * ActivitySyn2. The two spinner listeners keep mChoice and mCategoryId current, and the word field
 * is visible only in search mode. A separate link opens ActivityMySynonyms, and the close icon
 * finishes the screen.
 */
package com.fendano.fendano;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ActivitySyn1 extends AppCompatActivity {

    private EditText mWordEditText;
    private ArrayList<ClassCategory> mCategories;
    private ArrayList<String> mChoices;
    private TextView mWordsBtn;
    /**
     * Set to 1 when "search" is selected and to 0 otherwise.
     */
    private int mSearchFlag;
    /**
     * Starts equal to the first spinner entry, so "random" is sent if no selection is ever
     * reported.
     */
    private String mChoice = "random";
    private String mWord = "";
    /**
     * Stays 0 until the category spinner reports a selection. Listed categories always have ids
     * above 0, so a 0 sent to ActivitySyn2 means none was chosen.
     */
    private int mCategoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn1);
        loadBannerAd();
        getSupportActionBar().hide();

        mCategories = new ArrayList<ClassCategory>();
        mChoices = new ArrayList<String>();

        final Spinner spinnerChoice = (Spinner) findViewById(R.id.spinnerChoice);
        final Spinner spinnerCategory = (Spinner) findViewById(R.id.spinnerCategories);
        mWordEditText = (EditText) findViewById(R.id.word);
        // The word field is hidden until "search" is chosen in the order spinner.
        mWordEditText.setVisibility(View.GONE);

        // The order of entries sets the spinner positions, with "random" at position 0 as the
        // initial selection.
        mChoices.add("random");
        mChoices.add("alphabetic");
        mChoices.add("search");

        ArrayAdapter<String> mChoiceAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mChoices);
        mChoiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChoice.setAdapter(mChoiceAdapter);


        AssetsDBHelper DBHelper = new AssetsDBHelper(this);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // Reads every row of "topics", using only its "name" and "id" columns.
        Cursor cursor = db.rawQuery("SELECT * FROM topics ", null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            final int id = cursor.getInt(cursor.getColumnIndex("id"));
            // Rows with an id of 0 or less are never offered. For example, a topic with id 0 is
            // skipped, while id 3 is added.
            if (id > 0) {
                mCategories.add(new ClassCategory(id, name));
                // A new adapter over the growing list is set for each accepted row, so the last
                // one holds every category. If no row passes the id check, no adapter is set and
                // the spinner stays empty.
                ArrayAdapter<ClassCategory> mCategoryAdapter = new ArrayAdapter<ClassCategory>(this,
                        android.R.layout.simple_spinner_item, mCategories);
                mCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCategory.setAdapter(mCategoryAdapter);
            }
        }
        // The cursor and database are closed once the list is built, because the categories keep
        // only the id and name values read from them.
        cursor.close();
        db.close();


        spinnerChoice.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The selected item is one of the three strings added above, so the
                        // equality test picks the search mode exactly.
                        mChoice = (String) spinnerChoice.getSelectedItem();
                        if (mChoice.equals("search")) {
                            mWordEditText.setVisibility(View.VISIBLE);
                            mSearchFlag = 1;
                        } else {
                            mWordEditText.setVisibility(View.GONE);
                            mSearchFlag = 0;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        spinnerCategory.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner's items are the ClassCategory objects added above, so the
                        // cast matches what the adapter holds.
                        ClassCategory cat = (ClassCategory) spinnerCategory.getSelectedItem();
                        mCategoryId = cat.getCategoryId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        Button startButton = (Button) findViewById(R.id.btnStartLearning);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The field is read even when it is hidden. In random or alphabetic mode, whatever
                // text it still holds (often empty) is sent as WORD.
                mWord = mWordEditText.getText().toString();
                Intent startIntent = new Intent(getBaseContext(), ActivitySyn2.class);
                startIntent.putExtra("CHOICE", mChoice);
                startIntent.putExtra("CATID", mCategoryId);
                startIntent.putExtra("WORD", mWord);
                // This screen is not finished, so returning from ActivitySyn2 shows it again with
                // the earlier selections kept.
                startActivity(startIntent);
            }
        });

        mWordsBtn = (TextView) findViewById(R.id.mySynExercises);
        mWordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(getBaseContext(), ActivityMySynonyms.class);
                startActivity(startIntent);
            }
        });

        ImageView mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * A banner is added to build1BannerFrame only when AppInfo returns a non-empty ad unit id.
     */
    public void loadBannerAd() {
        String mBannerAdId = AppInfo.getBannerId(ActivitySyn1.this);
        if (!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById( R.id.build1BannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

}
