/*
 * Builds each row of a word-group list from a ClassWords item. The row shows the item's words,
 * joined from the "words" array in its JSON data string, and a circle badge with the item's id. A
 * recycled row is reused when one is passed in, otherwise word_item is inflated. The badge colour
 * is drawn at random on each getView call, so it can differ between redraws of the same row.
 */
package com.fendano.fendano;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterWords extends ArrayAdapter<ClassWords> {
    /**
     * Holds the same context passed to the superclass, which getView reads through getContext()
     * instead.
     */
    Context mContext;
    public AdapterWords(Context context, List<ClassWords> words) {
        super(context, 0, words);
        mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.word_item, parent, false);
        }
        ClassWords currentWords = getItem(position);


        TextView wordsTV = (TextView) listItemView.findViewById(R.id.words);
        String words = "";
        try {
            // Expects a JSON object whose "words" array holds objects with a "word" string. Two
            // entries "cat" and "dog" give " | cat | dog". A parse failure keeps whatever was
            // joined before it, or leaves the text empty.
            JSONArray mWordsArray = new JSONObject(currentWords.getDataString()).getJSONArray("words");
            for (int j = 0; j < mWordsArray.length(); j++) {
                JSONObject currentWord = mWordsArray.getJSONObject(j);
                words += " | " + currentWord.getString("word");
            }
        } catch (JSONException e) {

        }
        wordsTV.setText(words);

        TextView circleView = (TextView) listItemView.findViewById(R.id.circle);
        // The long id is turned into text by concatenating it with an empty string.
        circleView.setText(currentWords.getId() + "");
        GradientDrawable circleBackground = (GradientDrawable) circleView.getBackground();
        circleBackground.setColor(ContextCompat.getColor(getContext(), getRandomColor()));
        return listItemView;
    }

    private int getRandomColor() {
        // Values run from 0 to 9; 0 and 1 both map to color1, so it is twice as likely as each of
        // color2 to color9.
        int rPos = new Random().nextInt(10);
        int rColor;
        switch (rPos) {
            case 0:
            case 1:
                rColor = R.color.color1;
                break;
            case 2:
                rColor = R.color.color2;
                break;
            case 3:
                rColor = R.color.color3;
                break;
            case 4:
                rColor = R.color.color4;
                break;
            case 5:
                rColor = R.color.color5;
                break;
            case 6:
                rColor = R.color.color6;
                break;
            case 7:
                rColor = R.color.color7;
                break;
            case 8:
                rColor = R.color.color8;
                break;
            case 9:
                rColor = R.color.color9;
                break;
            case 10:
                rColor = R.color.color10;
                break;
            default:
                rColor = R.color.colorAccent;
        }
        return rColor;
    }
}
