/*
 * Tests the mic buttons on the search, history and favourite screens through Robolectric's record
 * of started activities. Each mic click must start a speech-recognition request, and the test
 * answers it with a result Intent. The app then lists the recognised phrases in a dialog, and the
 * row picked there becomes that screen's search text. speak() performs this whole round trip,
 * while the other tests cover cancelled or empty replies and a device with no recognizer.
 */
package com.eltefen.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.SearchView;

import com.eltefen.MainActivity;
import com.eltefen.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import english.dot.portuguese.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Screens.start();
    }

    /** Taps a mic, answers the recognition with the given words and picks the last of them. */
    private void speak(int mic, String... words) {
        Screens.click(activity.findViewById(mic));
        // getNextStartedActivityForResult removes the recorded start, so each call sees only this
        // click's request; handing the same intent to receiveResult delivers the reply under that
        // request's code.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        Intent results = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, results);
        Screens.idle();
        ListView choices = Screens.latestDialog().findViewById(R.id.listViews);
        // The last phrase is the one tapped, so speak(mic, "house", "answer") picks answer.
        Screens.tapRow(choices, words.length - 1);
    }

    @Test
    public void pickedResultFillsEachScreensSearchBox() {
        speak(R.id.speak_btn, "house", "answer");
        assertEquals("answer", ((SearchView) activity.findViewById(R.id.searchView)).getQuery().toString());
        assertEquals(Collections.singletonList("answer"),
                Screens.rows((ListView) activity.findViewById(R.id.listView), R.id.Words));
        Screens.tapRow((ListView) activity.findViewById(R.id.listView), 0);
        // Making answer a favourite here is what lets the favourite screen's mic search below find
        // a row.
        Screens.click(Screens.latestDialog().findViewById(R.id.favEnToUr));

        Screens.select(activity, R.id.nav_history);
        // History already holds answer from the tap above, so zero rows shows that the spoken
        // nothing filtered the list rather than history being empty.
        speak(R.id.hisMic, "nothing");
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount());

        Screens.select(activity, R.id.nav_favourite);
        speak(R.id.favMic, "answer");
        assertEquals("answer", ((SearchView) activity.findViewById(R.id.favSearchView)).getQuery().toString());
        assertEquals(Collections.singletonList("answer"),
                Screens.rows((ListView) activity.findViewById(R.id.favListView), R.id.Wordsfv));
    }

    @Test
    public void cancelledOrEmptyRecognitionOpensNoDialog() {
        Dialog before = Screens.latestDialog();
        // Each pair holds the item passed to Screens.select and that screen's mic button.
        int[][] screens = {{R.id.englishToPortuguese, R.id.speak_btn}, {R.id.nav_history, R.id.hisMic},
                {R.id.nav_favourite, R.id.favMic}};
        for (int[] screen : screens) {
            Screens.select(activity, screen[0]);
            // Every screen gets two cancelled replies: one with null data and one with an Intent
            // that has no EXTRA_RESULTS.
            for (Intent data : new Intent[]{null, new Intent()}) {
                Screens.click(activity.findViewById(screen[1]));
                Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
                shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, data);
                Screens.idle();
            }
        }
        // assertSame on the newest dialog shows that none of the six replies opened a new one.
        assertSame(before, Screens.latestDialog());
    }

    @Test
    public void noRecognizerInstalledGivesToast() {
        // checkActivities(true) makes Robolectric throw on activity starts that nothing installed
        // can handle, so the recognizer launch fails and a toast is expected.
        shadowOf(activity.getApplication()).checkActivities(true);
        Screens.click(activity.findViewById(R.id.speak_btn));
        assertEquals("Sorry! Your device doesn\"t support Speech to Text", ShadowToast.getTextOfLatestToast());
    }
}
