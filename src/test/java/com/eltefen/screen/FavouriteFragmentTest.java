/*
 * Tests the favourite screen with two saved words, one from each dictionary. It covers filtering
 * by the search box, each word's dialog with its speech, and removal by the star. The setup saves
 * both through the real search screens' dialogs, so the favourite table fills the way a user fills
 * it.
 */
package com.eltefen.screen;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.eltefen.MainActivity;
import com.eltefen.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import english.dot.portuguese.R;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFragmentTest {
    private MainActivity activity;

    /** Saves "cat" from the English screen and "amigo" from the Portuguese one, then opens the list. */
    @Before
    public void saveFavourites() {
        activity = Screens.start();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("cat", false);
        Screens.idle();
        // After typing "cat", row 0 is cat; its dialog's star saves it for the English dictionary.
        Screens.tapRow((ListView) activity.findViewById(R.id.listView), 0);
        Screens.click(Screens.latestDialog().findViewById(R.id.favEnToUr));
        Screens.select(activity, R.id.boroToeng);
        // Row 1 of the unfiltered Portuguese list is amigo, as SearchFragment2Test's first list
        // shows.
        Screens.tapRow((ListView) activity.findViewById(R.id.listView2), 1);
        Screens.click(Screens.latestDialog().findViewById(R.id.favUrToEn));
        Screens.select(activity, R.id.nav_favourite);
    }

    private ListView list() {
        return activity.findViewById(R.id.favListView);
    }

    @Test
    public void listsFiltersAndOpensFavouritesOfBothDictionaries() {
        // Rows are not alphabetical here; cat comes first because it was saved first.
        assertEquals(Arrays.asList("cat", "amigo"), Screens.rows(list(), R.id.Wordsfv));
        SearchView search = activity.findViewById(R.id.favSearchView);
        // The uppercase "AMI" still finds amigo, so the filter ignores case.
        search.setQuery("AMI", false);
        Screens.idle();
        assertEquals(Collections.singletonList("amigo"), Screens.rows(list(), R.id.Wordsfv));
        search.setQuery("xyz", false);
        Screens.idle();
        assertTrue(Screens.rows(list(), R.id.Wordsfv).isEmpty());
        search.setQuery("", false);
        Screens.idle();
        assertEquals(2, list().getAdapter().getCount());

        // The screen's speech engine is reached through its static instance.
        Object screen = FavouriteFragment.getInstance();
        Screens.tapRow(list(), 0);
        Dialog english = Screens.latestDialog();
        assertEquals("cat", Screens.text(english, R.id.favDialogWord));
        assertEquals("gato (substantivo)", Screens.text(english, R.id.favDialogMeans));
        assertEquals(View.INVISIBLE, english.findViewById(R.id.favDialogButton).getVisibility());
        Screens.click(english.findViewById(R.id.favSpeak));
        assertEquals("cat", Screens.spoken(screen, "tts"));

        Screens.tapRow(list(), 1);
        Dialog portuguese = Screens.latestDialog();
        // For a Portuguese favourite the dialog swaps the fields: the English "friend" takes the
        // word slot and amigo the meaning. Tapping the word speaks the English.
        assertEquals("friend", Screens.text(portuguese, R.id.favDialogWord));
        assertEquals("amigo", Screens.text(portuguese, R.id.favDialogMeans));
        Screens.click(portuguese.findViewById(R.id.favDialogWord));
        assertEquals("friend", Screens.spoken(screen, "tts"));
    }

    @Test
    public void starRemovesFavouriteDownToEmptyList() {
        // Each tap builds a fresh row-0 view. Its star removes that favourite, so after the first
        // removal amigo becomes row 0.
        Screens.click(list().getAdapter().getView(0, null, list()).findViewById(R.id.listFav));
        assertEquals(Collections.singletonList("amigo"), Screens.rows(list(), R.id.Wordsfv));
        Screens.click(list().getAdapter().getView(0, null, list()).findViewById(R.id.listFav));
        assertEquals(0, list().getAdapter().getCount());
        // The table itself ends empty, not just the list.
        assertTrue(Screens.saved(activity, true).isEmpty());
    }
}
