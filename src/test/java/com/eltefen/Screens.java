/*
 * Every action idles the main looper afterwards, so posted work such as list filtering, dialogs
 * and fragment switches has run before the caller asserts. start builds MainActivity through its
 * full setup with no intent.
 */
package com.eltefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.database.WordDatabase;
import com.eltefen.entry.Entry;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import english.dot.portuguese.R;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts MainActivity as SplashActivity opens it and works its screens.
 */
public class Screens {

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs everything queued on the main looper that is due by the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the splash's background work and returns the activity it then started. */
    public static Intent nextActivity(Activity splash) throws InterruptedException {
        Intent next = null;
        // Polls up to 500 times at 10 ms intervals, about five seconds, because the splash starts
        // the next activity from another thread. If nothing arrives it returns null.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** Taps a drawer item, as the navigation view's listener receives it. */
    public static void select(MainActivity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // performIdentifierAction sends the item through the navigation view's selection listener,
        // as a tap would, without drawing the drawer.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The texts of a list's rows, as its adapter shows them. */
    public static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // getView gets no recycled view, so each row is inflated fresh and the list need not be
        // laid out. textId picks the TextView inside the row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static void tapRow(ListView list, int position) {
        // The position is passed as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static Dialog latestDialog() {
        // This is the most recently created dialog in the test, whether or not it is still
        // showing.
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** What a screen's TextToSpeech, kept in the given field, spoke last; then forgets it. */
    public static String spoken(Object screen, String field) {
        // Reads the private engine field by reflection. Clearing the text afterwards lets the next
        // call tell a new utterance from an old one.
        TextToSpeech tts = ReflectionHelpers.getField(screen, field);
        String text = shadowOf(tts).getLastSpokenText();
        shadowOf(tts).clearLastSpokenText();
        return text;
    }

    /** Rows of the favourite or history table, as "word/dictionary". */
    public static List<String> saved(MainActivity activity, boolean favourites) {
        // Opens a separate connection to the same database, so it sees rows the screens wrote, and
        // closes it before returning.
        WordDatabase database = new WordDatabase(activity);
        database.openWritable();
        List<String> rows = new ArrayList<>();
        for (Entry entry : favourites ? database.getFavourites() : database.getHistory()) {
            rows.add(entry.getWord() + "/" + entry.getDictionaryCode());
        }
        database.close();
        return rows;
    }
}
