/*
 * Lets the user pick how many words to study and a category, then passes both choices to the
 * second builder screen. The word-count spinner is filled with the fixed values 2 to 10. The
 * category spinner is filled with rows read from the topics table of the bundled database. Each
 * spinner's selection listener copies the current choice into a field, and the start button reads
 * those fields when clicked, so the values sent are whatever was last selected. Other controls
 * open the saved-words screen or close this one, and a banner ad is shown when an ad unit id is
 * configured.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * 1st Builder Activity: Where the user gets to edit and submit the building options
 */

public class ActivityBuild1 extends AppCompatActivity {

    //members:
    private int mWordsNum = 0;
    /**
     * Stays 0 if the topics table yields no rows, because the category spinner then gets no
     * adapter and its listener never sets this field; that 0 is then sent as CATID.
     */
    private int mCategoryId = 0;

    /**
     * Backs the word-count adapter and holds the nine values 2 through 10, filled once in
     * onCreate.
     */
    private ArrayList<Integer> mWords;
    private ArrayList<ClassCategory> mCategories;

    private TextView mWordsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build1);

        loadBannerAd();

        getSupportActionBar().hide();

        //ArrayList:
        mCategories = new ArrayList<ClassCategory>();
        mWords = new ArrayList<Integer>();

        //spinners:
        final Spinner spinnerWords = (Spinner)findViewById(R.id.spinnerWords);
        final Spinner spinnerCategory = (Spinner) findViewById(R.id.spinnerCategories);

        // Populate the word numbers spinner
                for(int i=2; i<=10; i++){
                mWords.add(i);
                }
        ArrayAdapter<Integer> mWordAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, mWords);
        mWordAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWords.setAdapter(mWordAdapter);

        // database and cursor:
        AssetsDBHelper DBHelper = new AssetsDBHelper(this);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // Every row of topics is read, and each row must have name and id columns. These are
        // copied into ClassCategory objects, so the cursor and database can be closed right after
        // the loop.
        Cursor cursor = db.rawQuery("SELECT * FROM topics ", null);

        // Populate the category spinner
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            mCategories.add(new ClassCategory(id, name));

            // A fresh adapter over the same growing list is set on every pass, so after the loop
            // the spinner shows all categories in query order.
            ArrayAdapter<ClassCategory> mCategoryAdapter = new ArrayAdapter<ClassCategory>(this, android.R.layout.simple_spinner_item, mCategories);
            mCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCategory.setAdapter(mCategoryAdapter);
        }
        cursor.close();
        db.close();

        spinnerWords.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Read back from the spinner rather than taken from position i; with values 2 to
                // 10, position 0 gives 2. Until this listener first fires, the field keeps 0.
                mWordsNum = (Integer) spinnerWords.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ClassCategory cat = (ClassCategory)spinnerCategory.getSelectedItem();
                // Stores the database id of the chosen topic, not its spinner position, so
                // ActivityBuild2 receives the key it puts in its server query.
                mCategoryId = cat.getCategoryId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Start the Learning Process (to next Activity):----------
        Button startButton = (Button) findViewById(R.id.btnStartLearning);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent startIntent = new Intent(getBaseContext(), ActivityBuild2.class);
                // NUM and CATID are the keys ActivityBuild2 reads, and each defaults to 0 there
                // when absent.
                startIntent.putExtra("NUM", mWordsNum);
                startIntent.putExtra("CATID", mCategoryId);
                startActivity(startIntent);
            }
        });

        //Go to MyWords activity (repeat)
        mWordsBtn = (TextView)findViewById(R.id.myWordExercises);
        mWordsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent startIntent = new Intent(getBaseContext(), ActivityMyWords.class);
                startActivity(startIntent);
            }
        });


        //close this activity:
        ImageView mClose = (ImageView)findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });


    }

    public void loadBannerAd(){

        String mBannerAdId = AppInfo.getBannerId(this);

        // An empty id means no ad: no view is added and the banner frame stays empty.
        if(!mBannerAdId.equals("")) {

            FrameLayout adFL = (FrameLayout)findViewById(R.id.build1BannerFrame);

            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);//SMART_BANNER //BANNER (full width x 50)
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            //load the ad:
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

}
