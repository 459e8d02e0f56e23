package com.fendano.fendano;

/**
 * Holds one text value, set only at construction.
 */
public class ClassTweet {
    private String mText;

    public ClassTweet(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
