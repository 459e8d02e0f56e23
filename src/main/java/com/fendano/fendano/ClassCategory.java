package com.fendano.fendano;

/**
 * Holds one topic's id and display name.
 */
public class ClassCategory {
    private int mCategoryId;

    private String mCategoryName;

    public ClassCategory(int categoryId, String categoryName) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
    }
    public int getCategoryId() {
        return mCategoryId;
    }
    public String getCategoryName() {return mCategoryName;}
    /**
     * Returning the name means adapters that render items with toString, such as ArrayAdapter,
     * show the category name.
     */
    @Override
    public String toString() {
        return mCategoryName;
    }

}
