// Part of the ad service stand-in (the ad service is not rebuilt): answers every load on the main
// thread a moment later, as the real service does; an empty ad unit id is an invalid request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

public final class AdLoads {
    private AdLoads() {
    }

    public static void answer(String adUnitId, Runnable loaded, IntConsumer failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded.run();
            }
        });
    }
}
