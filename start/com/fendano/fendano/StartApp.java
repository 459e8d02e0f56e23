/*
 * Runs the app's launcher activity in Robolectric as a printed walk-through rather than a set of
 * assertions: it starts the backend, opens the launch intent, prints what the screen shows, then
 * replays each tap from the taps property. After every tap it lets the main looper and background
 * work run, follows any activity that was started with a component, and prints the screen it lands
 * on. Names are matched against hint, visible text, content description or a spinner choice,
 * searching depth-first through visible views. The static lastToast is carried from one print to
 * the next so that each toast is reported once.
 */
package com.fendano.fendano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/**
 * Starts the server stand-in (stubs/server), then the app here, in Robolectric, as Android would:
 * the activity that the manifest's MAIN/LAUNCHER entry names. It prints what each screen shows ([..] is a button, {..} a spinner's
 * choice, <..> a text field), and taps the controls named in -Dtaps, separated by "|", in order:
 * a word shown on the screen, or "field=text" to type into a text field. -Doffline=true starts it
 * with no network connection.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The finally block stops the backend even when a tap throws.
        Backend backend = Backend.start();
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private void run() throws Exception {
        // the app leaves databases open; their leak reports would bury the screens
        dalvik.system.CloseGuard.setEnabled(false);
        Context context = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("offline")) {
            // A null active network makes the app's connectivity checks see no connection.
            shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // open builds the activity through setup and settles before anything is printed.
        Activity screen = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        print(screen);
        String taps = System.getProperty("taps", "");
        // The bar is escaped because split takes a regular expression; an empty property yields no
        // taps, since splitting "" would give one empty tap.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\|")) {
            System.out.println("> " + tap);
            if (tap.contains("=")) {
                // Only the first '=' splits the name from the text, so the typed text may itself
                // contain '='.
                EditText field = (EditText) find(screen.getWindow().getDecorView(), tap.substring(0, tap.indexOf('=')));
                field.setText(tap.substring(tap.indexOf('=') + 1));
            } else {
                View view = find(screen.getWindow().getDecorView(), tap);
                if (view == null) {
                    System.out.println("(nothing named \"" + tap + "\" on this screen)");
                    continue;
                }
                // find returned the spinner because one of its choices matches the tap, so the
                // position found is never -1 here.
                if (view instanceof Spinner) {
                    ((Spinner) view).setSelection(position((Spinner) view, tap));
                } else {
                    click(view);
                }
            }
            // Settling runs listeners and loaders before the next started activity is read; only
            // intents with an explicit component are followed, and otherwise the same screen is
            // printed again.
            settle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = open(next);
            }
            print(screen);
        }
    }

    /** Clicks the control the view is or labels, or the list row it is in. */
    private static void click(View view) {
        // Climbs from a label to a control: it stops on a clickable view or on a list row, meaning
        // a view whose parent is an AdapterView.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = clickableBeside(view);
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // A row is clicked through performItemClick with its position and id, so the list's
            // item click listener runs as it would on a real tap.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component name; asSubclass throws if that class is not
        // an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets loaders and posted work finish: three seconds. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms make three seconds; idle runs the work queued on the main looper,
        // and the sleep gives real background threads time to post theirs.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static View find(View view, String name) {
        // Hidden views and their whole subtrees are skipped, so only what is visible can be
        // tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The hint is checked before the text, so a field can be named by its hint even once it
        // holds text.
        if (view instanceof EditText && name.equals(String.valueOf(((EditText) view).getHint()))) {
            return view;
        }
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (name.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // A spinner matches by any of its choices, not only the one selected, and its own items
        // are not searched further.
        if (view instanceof Spinner) {
            return position((Spinner) view, name) >= 0 ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order: the first match wins, so a name shown twice resolves to
            // the earlier view.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The position of the spinner's choice of that name, or -1. */
    private static int position(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // String.valueOf lets numeric items, such as word counts, match a typed name like "5".
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The control a word labels: the view itself, one beside it, or its parent. */
    private static View clickableBeside(View view) {
        // Assumes the view has a ViewGroup parent; the first clickable sibling wins, and that may
        // be the view itself.
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).isClickable()) {
                return parent.getChildAt(i);
            }
        }
        // With no clickable child, click's loop climbs one level to the parent and tries again.
        return parent;
    }

    private static android.widget.Toast lastToast;

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        // Toasts are compared by identity, so each new toast prints once, even when its text
        // repeats.
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
        // Printing starts at the content view, so the window decor is left out.
        print(screen.findViewById(android.R.id.content));
        System.out.println();
    }

    private static void print(View view) {
        // The checks run in order and the first kind that fits wins: EditText and Button come
        // before the plain TextView case because both extend TextView, and a Spinner prints its
        // selection without its items being walked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            System.out.println("{" + ((Spinner) view).getSelectedItem() + "}");
        } else if (view instanceof EditText) {
            System.out.println("<" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + ">");
        } else if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
