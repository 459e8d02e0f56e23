package com.fendano.fendano;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Gets the URL off the main thread and returns the response body.
 */
public class LoaderServerData extends AsyncTaskLoader<String> {

    /** Query URL */
    private String mUrl;

    public LoaderServerData(Context context, String url) {
        super(context);
        mUrl = url;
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
        if (mUrl == null) {
            return null;
        }

        return QueryUtils.fetchData(mUrl);
    }
}
