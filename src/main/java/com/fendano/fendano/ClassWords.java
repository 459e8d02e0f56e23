package com.fendano.fendano;

/**
 * Holds one word-group entry: an id, its words text and a JSON data string with a "words" array.
 */
public class ClassWords {
    private long mId;

    private String mWords;
    private String mDataString;

    public ClassWords(long id, String words, String dataString) {
        mId = id;
        mWords = words;
        mDataString = dataString;
    }

    public long getId() {
        return mId;
    }

    public String getWords() {
        return mWords;
    }

    public String getDataString() {
        return mDataString;
    }
}
