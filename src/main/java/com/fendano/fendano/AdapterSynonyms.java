/*
 * Builds each row of a synonyms list from a ClassSynonyms item. The row shows the headword, the
 * item's synonyms parsed from its JSON data string, and a circle badge with the item's id. A
 * recycled row is reused when the list passes one in. The badge colour is picked at random on
 * every call, so a row's colour can change each time it is redrawn.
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

public class AdapterSynonyms extends ArrayAdapter<ClassSynonyms> {
    public AdapterSynonyms(Context context, List<ClassSynonyms> synonyms) {
        super(context, 0, synonyms);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;

        // Inflate only when there is no recycled row to reuse; passing false leaves attaching the
        // row to the list itself.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.syn_item, parent, false);
        }

        ClassSynonyms currentSynonyms = getItem(position);


        TextView wordsTV = (TextView) listItemView.findViewById(R.id.words);
        // The data string must be a JSON object with a "synonyms" array of objects, each holding a
        // "synonym" string. For two entries "big" and "large" the text becomes " | big | large",
        // with a leading separator. If parsing fails part way, the text keeps only the pieces
        // joined before the failure, or stays empty.
        String words = "";
        try {
            JSONArray mWordsArray = new JSONObject(currentSynonyms.getDataString()).getJSONArray("synonyms");
            for (int j = 0; j < mWordsArray.length(); j++) {
                JSONObject currentWord = mWordsArray.getJSONObject(j);
                words += " | " + currentWord.getString("synonym");
            }
        } catch (JSONException e) {

        }
        wordsTV.setText(words);

        TextView circleView = (TextView) listItemView.findViewById(R.id.circle);
        TextView wordView = (TextView) listItemView.findViewById(R.id.word);
        wordView.setText(currentSynonyms.getWord());
        circleView.setText(currentSynonyms.getId() + "");
        // This cast works only if the circle view's background is a GradientDrawable.
        GradientDrawable circleBackground = (GradientDrawable) circleView.getBackground();
        circleBackground.setColor(ContextCompat.getColor(getContext(), getRandomColor()));
        return listItemView;
    }

    private int getRandomColor() {
        // nextInt(10) yields 0 to 9, and both 0 and 1 select color1. So color1 comes up with
        // probability 2/10, and color2 through color9 with 1/10 each.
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
