package com.eltefen;

import android.app.Fragment;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import english.dot.portuguese.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static boolean shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void opensWithDrawerOpenAndEnglishScreen() {
        MainActivity activity = Screens.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(activity, "1"));
        assertFalse(shown(activity, "2") || shown(activity, "3") || shown(activity, "4"));
        assertEquals("air", Screens.rows((ListView) activity.findViewById(R.id.listView), R.id.Words).get(0));
    }

    @Test
    public void drawerItemsSwitchScreensAndTitle() {
        MainActivity activity = Screens.start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        int[] items = {R.id.boroToeng, R.id.nav_favourite, R.id.nav_history, R.id.englishToPortuguese};
        String[] tags = {"2", "3", "4", "1"};
        String[] titles = {"Portuguese to English Dictionary", "Favourite List", "History List",
                "English to Portuguese Dictionary"};
        for (int i = 0; i < items.length; i++) {
            Screens.select(activity, items[i]);
            assertEquals(titles[i], toolbar.getTitle().toString());
            for (String tag : tags) {
                assertEquals(tag, tag.equals(tags[i]), shown(activity, tag));
            }
        }
    }
}
