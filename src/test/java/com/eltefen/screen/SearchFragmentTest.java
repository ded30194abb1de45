/*
 * Robolectric tests that drive the main search screen through its SearchView and result list, then
 * check the meaning dialog, toasts, star icon, saved lists and ad counter. Each test gets a fresh
 * MainActivity from Screens.start() in start(), which also picks up the search box and list. Most
 * tests go through tapSuggestion, which types a prefix, taps the first row and hands back the
 * newest dialog to act on. Saved entries are read back with Screens.saved, with true for the
 * favourite list and false for the history list, as the assertions use them.
 */
package com.eltefen.screen;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import com.eltefen.MainActivity;
import com.eltefen.Screens;
import com.eltefen.util.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import english.dot.portuguese.R;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private MainActivity activity;
    private SearchView searchView;
    private ListView list;

    @Before
    public void start() {
        activity = Screens.start();
        searchView = activity.findViewById(R.id.searchView);
        list = activity.findViewById(R.id.listView);
    }

    /**
     * Passing false to setQuery only types the text, so the list shows suggestions instead of a
     * submitted search; row 0 is the first suggestion, for example book for boo.
     */
    private Dialog tapSuggestion(String query) {
        searchView.setQuery(query, false);
        Screens.idle();
        Screens.tapRow(list, 0);
        return Screens.latestDialog();
    }

    @Test
    public void suggestionsOpenMeaningAndFileHistory() {
        searchView.setQuery("an", false);
        Screens.idle();
        assertEquals(Arrays.asList("animal", "answer"), Screens.rows(list, R.id.Words));
        Dialog dialog = tapSuggestion("boo");
        assertEquals("book", Screens.text(dialog, R.id.wordEnToUr));
        assertEquals("livro (substantivo)", Screens.text(dialog, R.id.meansEnToUr));
        // Only the opened word is expected in history; animal and answer were merely listed under
        // an and leave no entry.
        assertEquals(Collections.singletonList("book/1"), Screens.saved(activity, false));
    }

    @Test
    public void prefixWithNoWordGivesToastAndHidesList() {
        // xq is expected to match no word, so the list is hidden rather than left empty.
        searchView.setQuery("xq", false);
        Screens.idle();
        assertEquals("No Suggestion for xq", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void submitOpensFirstMatchOrSaysNotFound() {
        // Passing true submits the query, so the first match's dialog opens at once with no list
        // tap.
        searchView.setQuery("apple", true);
        Screens.idle();
        assertEquals("maçã (substantivo)", Screens.text(Screens.latestDialog(), R.id.meansEnToUr));
        // A submitted word with no entry is expected to give only a toast that names it.
        searchView.setQuery("zebra", true);
        Screens.idle();
        assertEquals("zebra Not Found in Database", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittedFavouriteShowsStarAndTapRemovesIt() {
        // Cat is made a favourite from a suggestion dialog first, so the submitted search below
        // opens a fresh dialog for a word that is already saved.
        Screens.click(tapSuggestion("cat").findViewById(R.id.favEnToUr));
        searchView.setQuery("cat", true);
        Screens.idle();
        ImageButton fav = Screens.latestDialog().findViewById(R.id.favEnToUr);
        // A word that is already a favourite opens with the yellow star, and one tap removes it,
        // leaving the favourites empty.
        assertEquals(R.drawable.ic_favourite_yellow, shadowOf(fav.getBackground()).getCreatedFromResId());
        Screens.click(fav);
        assertTrue(Screens.saved(activity, true).isEmpty());
    }

    @Test
    public void dialogTogglesFavouriteAndSpeaks() {
        Dialog dialog = tapSuggestion("cat");
        ImageButton fav = dialog.findViewById(R.id.favEnToUr);
        // Each tap flips the state: first yellow, a toast and the entry cat/1, then white, another
        // toast and an empty list.
        Screens.click(fav);
        assertEquals("cat is Added to favourite list", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favourite_yellow, shadowOf(fav.getBackground()).getCreatedFromResId());
        assertEquals(Collections.singletonList("cat/1"), Screens.saved(activity, true));
        Screens.click(fav);
        assertEquals("cat is Removed to favourite list", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favourite_white, shadowOf(fav.getBackground()).getCreatedFromResId());
        assertTrue(Screens.saved(activity, true).isEmpty());

        // The fragment under tag 1 is the one whose spoken word is checked; both the speaker
        // button and a tap on the word itself are expected to speak cat.
        Object screen = activity.getFragmentManager().findFragmentByTag("1");
        Screens.click(dialog.findViewById(R.id.speakWordEnToUr));
        assertEquals("cat", Screens.spoken(screen, "tts"));
        Screens.click(dialog.findViewById(R.id.wordEnToUr));
        assertEquals("cat", Screens.spoken(screen, "tts"));
    }

    @Test
    public void everyThirdCancelShowsInterstitialAndResetsCount() {
        // With the counter seeded at 2, the first cancel raises it to 3 and the second, starting
        // from 3, sets it back to 1.
        AppHelper.setAdCount(activity, 2);
        Screens.click(tapSuggestion("dog").findViewById(R.id.cancelEnToUr));
        assertEquals(3, AppHelper.getAdCount(activity));
        Screens.click(tapSuggestion("dog").findViewById(R.id.cancelEnToUr));
        assertEquals(1, AppHelper.getAdCount(activity));
    }
}
