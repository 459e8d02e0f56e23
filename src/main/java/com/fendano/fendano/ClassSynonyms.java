package com.fendano.fendano;

/**
 * Holds one synonyms entry. AdapterSynonyms shows the word and id, and parses the data string as
 * JSON containing a "synonyms" array.
 */
public class ClassSynonyms {
    private long mId;
    private int mSynCount;

    private String mWord;

    private String mSynonyms;
    private String mDataString;

    public ClassSynonyms(long id, int synCount, String word, String synonyms, String dataString) {
        mId = id;
        mSynCount = synCount;
        mWord = word;
        mSynonyms = synonyms;
        mDataString = dataString;
    }

    public long getId() {
        return mId;
    }

    public int getSynCount() {
        return mSynCount;
    }

    public String getWord() {
        return mWord;
    }

    public String getSynonyms() {
        return mSynonyms;
    }

    /**
     * Returns the raw JSON string as stored; it is not parsed or checked here.
     */
    public String getDataString() {
        return mDataString;
    }
}
