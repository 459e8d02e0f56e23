/*
 * Fills each list row from the tweet_item layout with one ClassTweet's text, reusing the recycled
 * row the list passes in and inflating a new one only when there is none.
 */
package com.fendano.fendano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Binds ClassTweet items to tweet_item rows, one example sentence each.
 */
public class AdapterTweet extends ArrayAdapter<ClassTweet> {
    public AdapterTweet(Context context, List<ClassTweet> tweets) {
        // Resource id 0 is passed because getView inflates its own rows and never uses a layout of
        // the base adapter.
        super(context, 0, tweets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.tweet_item, parent, false);
        }
        TextView tweetView = (TextView) listItemView.findViewById(R.id.tweet);
        tweetView.setText(getItem(position).getText());
        return listItemView;
    }
}
