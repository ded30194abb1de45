/*
 * Tests the history screen. Lookups from both search screens appear in it, its search filters
 * them, and each row opens a dialog that speaks and toggles the favourite. The clear button
 * empties both the list and the table. Reopening the screen must shut down the old speech engine
 * and close the old database connection.
 */
package com.eltefen.screen;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.SearchView;

import com.eltefen.MainActivity;
import com.eltefen.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import english.dot.portuguese.R;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.listView1);
    }

    @Test
    public void listsLookupsFiltersAndOpensThemWithFavouriteAndSpeech() {
        MainActivity activity = Screens.start();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("bre", false);
        Screens.idle();
        // Tapping a row records a history entry; after typing "bre", row 0 is bread.
        Screens.tapRow((ListView) activity.findViewById(R.id.listView), 0);
        Screens.select(activity, R.id.boroToeng);
        // Row 4 of the Portuguese list is azul, the last of its five starting words.
        Screens.tapRow((ListView) activity.findViewById(R.id.listView2), 4);
        Screens.select(activity, R.id.nav_history);
        // Entries are listed in lookup order.
        assertEquals(Arrays.asList("bread", "azul"), Screens.rows(list(activity), R.id.Words));

        SearchView search = activity.findViewById(R.id.searchView1);
        search.setQuery("zu", false);
        Screens.idle();
        assertEquals(Collections.singletonList("azul"), Screens.rows(list(activity), R.id.Words));
        search.setQuery("", false);
        Screens.idle();

        // Tag "4" is the history fragment.
        Object screen = activity.getFragmentManager().findFragmentByTag("4");
        Screens.tapRow(list(activity), 0);
        Dialog english = Screens.latestDialog();
        assertEquals("bread", Screens.text(english, R.id.hisWord));
        assertEquals("pão (substantivo)", Screens.text(english, R.id.hisMean));
        Screens.click(english.findViewById(R.id.hisSpeak));
        assertEquals("bread", Screens.spoken(screen, "textToSpeech"));

        Screens.tapRow(list(activity), 1);
        Dialog portuguese = Screens.latestDialog();
        // A Portuguese entry shows the English word and puts the Portuguese word as the meaning.
        assertEquals("blue", Screens.text(portuguese, R.id.hisWord));
        assertEquals("azul", Screens.text(portuguese, R.id.hisMean));
        Screens.click(portuguese.findViewById(R.id.hisFavourite));
        assertEquals("azul is Added to favourite list", ShadowToast.getTextOfLatestToast());
        // The favourite keeps the entry's dictionary code 2, and a second tap below removes it
        // again.
        assertEquals(Collections.singletonList("azul/2"), Screens.saved(activity, true));
        Screens.click(portuguese.findViewById(R.id.hisFavourite));
        assertTrue(Screens.saved(activity, true).isEmpty());
    }

    @Test
    public void clearEmptiesHistoryEvenWhenEmptyAndReopeningReleasesOldEngine() {
        MainActivity activity = Screens.start();
        Screens.select(activity, R.id.nav_history);
        Object screen = activity.getFragmentManager().findFragmentByTag("4");
        // The first engine and database are kept so that, after the screen reopens, the test can
        // check they were released.
        TextToSpeech firstEngine = ReflectionHelpers.getField(screen, "textToSpeech");
        Object firstDatabase = ReflectionHelpers.getField(screen, "historyDatabase");
        // Clear runs on a history that is already empty and still toasts and leaves zero rows.
        Screens.click(activity.findViewById(R.id.toClear));
        assertEquals("History Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getAdapter().getCount());

        Screens.select(activity, R.id.englishToPortuguese);
        // Row 0 of the unfiltered English list, air, becomes the only history row.
        Screens.tapRow((ListView) activity.findViewById(R.id.listView), 0);
        Screens.select(activity, R.id.nav_history);
        assertTrue(shadowOf(firstEngine).isShutdown());
        assertFalse(((SQLiteDatabase) ReflectionHelpers.getField(firstDatabase, "database")).isOpen());
        assertEquals(1, list(activity).getAdapter().getCount());
        Screens.click(activity.findViewById(R.id.toClear));
        assertEquals(0, list(activity).getAdapter().getCount());
        // The table, read through a separate connection, is empty too.
        assertTrue(Screens.saved(activity, false).isEmpty());
    }
}
