package com.fendano.fendano;

import android.content.Context;

/**
 * The vocabulary practice's name for LoaderServerData: it gets the URL the same way.
 */
public class LoaderVocab extends LoaderServerData {

    public LoaderVocab(Context context, String url) {
        super(context, url);
    }
}
