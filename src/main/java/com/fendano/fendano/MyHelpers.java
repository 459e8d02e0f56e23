package com.fendano.fendano;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Holds shared UI helpers as static methods; the private constructor keeps it from being
 * instantiated.
 */
public class MyHelpers {
    private MyHelpers(){}

    public static void animateTextView(Context context, TextView tv){
        Animation a = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        // Resetting the animation and clearing any running one on the view makes the fade start
        // over from the beginning on every call.
        a.reset();
        tv.clearAnimation();
        tv.startAnimation(a);
    }
}
