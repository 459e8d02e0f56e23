package com.fendano.fendano;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Runs a POST request off the main thread and delivers the response string.
 */
public class LoaderPostData extends AsyncTaskLoader<String> {

    /** Query URL */
    private String mUrl;
    private String mParams;

    public LoaderPostData(Context context, String url, String params) {
        super(context);
        mUrl = url;
        mParams = params;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    /**
     * This is on a background thread.
     */
    @Override
    public String loadInBackground() {
        // A null URL yields null without any request. Otherwise the result is whatever
        // QueryUtils.postData returns for the URL and params.
        if (mUrl == null) {
            return null;
        }

        return QueryUtils.postData(mUrl, mParams);
    }
}
