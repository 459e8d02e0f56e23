package com.fendano.fendano;

import java.util.ArrayList;

/**
 * Holds one quiz option: a word, its answer and a key, plus an optional category list attached
 * afterwards.
 */
public class WordOption {
    private String mAnswer;
    private String mWord;
    private String mKey;
    private String mCategory;
    private ArrayList<ClassCategory> mCategories;

    public WordOption(String word, String answer, String key) {
        mWord = word;
        mAnswer = answer;
        mKey = key;
    }

    public String getWord() {
        return mWord;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Stores the list reference as given; the list is not copied.
     */
    public void setCategories(ArrayList<ClassCategory> cats) {
        mCategories=cats;
    }
    /**
     * Returns null until setCategories has been called.
     */
    public ArrayList<ClassCategory> getCategories() {
        return mCategories;
    }
}
