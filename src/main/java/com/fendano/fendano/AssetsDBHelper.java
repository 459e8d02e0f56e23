package com.fendano.fendano;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Opens fendano.db, which SQLiteAssetHelper copies from the app assets on first use.
 */
public class AssetsDBHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "fendano.db";
    private static final int DATABASE_VERSION = 1;
    public AssetsDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


}
