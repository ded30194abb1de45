/*
 * Tests the Portuguese-to-English screen and its own on-screen keyboard. Keys append letters to
 * the query, backspace removes the last one, shift swaps in a second key panel, and the close
 * button clears the query. It also checks the no-match toast, the word dialog's star and speech,
 * and the interstitial count on the dialog's cancel button.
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
public class SearchFragment2Test {
    private MainActivity activity;
    private SearchView searchView;
    private ListView list;

    @Before
    public void start() {
        activity = Screens.start();
        Screens.select(activity, R.id.boroToeng);
        searchView = activity.findViewById(R.id.searchView2);
        list = activity.findViewById(R.id.listView2);
    }

    /**
     * Clicks each key in turn and idles after each, so the list filters after every letter.
     */
    private void type(int... keys) {
        for (int key : keys) {
            Screens.click(activity.findViewById(key));
        }
    }

    private Dialog open(String word) {
        // Taps the row that shows the given word in the current list.
        Screens.tapRow(list, Screens.rows(list, R.id.Words).indexOf(word));
        return Screens.latestDialog();
    }

    @Test
    public void keyboardBuildsQueryAndListsPortugueseWords() {
        assertEquals(Arrays.asList("abacaxi", "amigo", "amor", "ano", "azul"), Screens.rows(list, R.id.Words));
        // b3 then b1 give "ca", which only casa matches.
        type(R.id.b3, R.id.b1);
        assertEquals("ca", searchView.getQuery().toString());
        assertEquals(Collections.singletonList("casa"), Screens.rows(list, R.id.Words));
        // One backspace leaves "c", which matches casa and cão.
        type(R.id.backspace);
        assertEquals(Arrays.asList("casa", "cão"), Screens.rows(list, R.id.Words));
        // The first backspace empties the query, and the second shows that backspace on an empty
        // query leaves it empty.
        type(R.id.backspace, R.id.backspace);
        assertEquals("", searchView.getQuery().toString());

        // Shift hides the toInvisible panel and shows isInvisible; on that panel b27 matches only
        // água and árvore.
        type(R.id.shift);
        assertEquals(View.GONE, activity.findViewById(R.id.toInvisible).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.isInvisible).getVisibility());
        type(R.id.b27);
        assertEquals(Arrays.asList("água", "árvore"), Screens.rows(list, R.id.Words));
        type(R.id.shift);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toInvisible).getVisibility());

        // The close button is the platform SearchView's own view, found by its framework id name.
        int close = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        Screens.click(searchView.findViewById(close));
        assertEquals("", searchView.getQuery().toString());
        assertEquals("abacaxi", Screens.rows(list, R.id.Words).get(0));
    }

    @Test
    public void noWordForQueryGivesToast() {
        // b26 twice builds "zz", which matches nothing, so the toast names the query and the list
        // is hidden.
        type(R.id.b26, R.id.b26);
        assertEquals("zz No Suggestion ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void wordOpensEnglishMeaningWithFavouriteAndSpeech() {
        Dialog dialog = open("amigo");
        // Opening the word also records the history row amigo/2.
        assertEquals("friend", Screens.text(dialog, R.id.wordUrToEn));
        assertEquals("amigo", Screens.text(dialog, R.id.meansUrToEn));
        assertEquals(Collections.singletonList("amigo/2"), Screens.saved(activity, false));

        ImageButton fav = dialog.findViewById(R.id.favUrToEn);
        Screens.click(fav);
        // The filled star is checked through the drawable resource its background was created
        // from.
        assertEquals(R.drawable.ic_favourite_yellow, shadowOf(fav.getBackground()).getCreatedFromResId());
        assertEquals(Collections.singletonList("amigo/2"), Screens.saved(activity, true));
        Screens.click(fav);
        assertEquals("amigo Are Removed from favourite list", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.saved(activity, true).isEmpty());

        Object screen = activity.getFragmentManager().findFragmentByTag("2");
        // Both the speak button and the word itself speak the English word.
        Screens.click(dialog.findViewById(R.id.speakMeaningsUrToEn));
        assertEquals("friend", Screens.spoken(screen, "tts"));
        Screens.click(dialog.findViewById(R.id.wordUrToEn));
        assertEquals("friend", Screens.spoken(screen, "tts"));
    }

    @Test
    public void everyFourthCancelShowsInterstitialAndResetsCount() {
        // Opening and cancelling from 3 leaves 4; doing it again resets the count to 1.
        AppHelper.setAdCount(activity, 3);
        Screens.click(open("amor").findViewById(R.id.cancelUrToEn));
        assertEquals(4, AppHelper.getAdCount(activity));
        Screens.click(open("amor").findViewById(R.id.cancelUrToEn));
        assertEquals(1, AppHelper.getAdCount(activity));
    }
}
