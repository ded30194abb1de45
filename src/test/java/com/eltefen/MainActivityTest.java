/*
 * Drives MainActivity through its drawer, back key, exit dialog and ad counter under Robolectric,
 * using Screens to start it and to tap items. Each test starts a fresh activity, and Robolectric
 * resets preferences between tests. Screens are found by fragment tags "1" to "4", which
 * drawerItemsSwitchScreensAndTitle ties to the English, Portuguese, favourite and history screens.
 */
package com.eltefen;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.eltefen.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import english.dot.portuguese.R;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * findFragmentByTag gives null for an unknown tag, so this needs a tag MainActivity has
     * already created. At start all four exist, as the first test shows.
     */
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
        // Screens.start idles the looper, so the English list is already filled here.
        assertEquals("air", Screens.rows((ListView) activity.findViewById(R.id.listView), R.id.Words).get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    /** Lets the drawer's animation run to its end, as frames would on a device. */
    private static void settle(DrawerLayout drawer) {
        // Each of the 100 steps advances the clock 16 ms, about 1.6 seconds in all. computeScroll
        // moves the drawer one frame each time, since nothing draws frames here.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /** Taps a drawer item and returns the activity it started; the drawer closes after it. */
    private static Intent started(MainActivity activity, int itemId) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened first so that every call also checks the item closes it.
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        Screens.select(activity, itemId);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // getNextStartedActivity also removes the intent it returns, so each call sees only the
        // start caused by its own tap.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerActionsStartTheirIntentsWithWebFallbacks() {
        MainActivity activity = Screens.start();
        // Contact wraps a mailto send in a chooser, so the mail intent is read from EXTRA_INTENT.
        Intent contact = started(activity, R.id.nav_contact);
        Intent mail = contact.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("About English Portuguese Dictionary", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = started(activity, R.id.nav_send).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String listing = "https://play.google.com/store/apps/details?id=english.dot.portuguese";
        assertEquals(listing, share.getStringExtra(Intent.EXTRA_TEXT));

        // Robolectric does not check activities by default, so these store-scheme intents are
        // recorded as started even though nothing handles them.
        assertEquals("market://details?id=com.example.english.boro.dictionary.translator",
                started(activity, R.id.nav_otherDic).getDataString());
        assertEquals("market://details?id=english.dot.portuguese", started(activity, R.id.nav_rate).getDataString());
        assertEquals("https://translate.google.co.in", started(activity, R.id.more_apps).getDataString());

        // With no store app, only a browser opens the web pages.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (String page : new String[]{listing, "https://translate.google.co.in"}) {
            // Registers one browser activity for each page, so only those two view intents
            // resolve.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Main";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        // Other dictionaries now lands on the translate page, and rate on the app's web listing.
        assertEquals("https://translate.google.co.in", started(activity, R.id.nav_otherDic).getDataString());
        assertEquals(listing, started(activity, R.id.nav_rate).getDataString());
    }

    @Test
    public void backTogglesDrawerAndExitAsksFirst() {
        MainActivity activity = Screens.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer starts open, so the first back press closes it and the second reopens it
        // instead of leaving.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        Screens.select(activity, R.id.nav_exit);
        Dialog exit = Screens.latestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // Negative dismisses the dialog and keeps the activity running; positive, below, finishes
        // it.
        Screens.click(((AlertDialog) exit).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        Screens.select(activity, R.id.nav_exit);
        Screens.click(((AlertDialog) Screens.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countedStepsShowInterstitialAtThreeAndReset() {
        MainActivity activity = Screens.start();
        // The asserts trace the count: start leaves 2, and English raises it to 3. Favourite finds
        // 3 and resets to 1, and Portuguese then history end at 2. The exit dialog's cancel makes
        // 3, and history resets it to 1 again.
        assertEquals(2, AppHelper.getAdCount(activity));
        Screens.select(activity, R.id.englishToPortuguese);
        assertEquals(3, AppHelper.getAdCount(activity));
        Screens.select(activity, R.id.nav_favourite);
        assertEquals(1, AppHelper.getAdCount(activity));
        Screens.select(activity, R.id.boroToeng);
        Screens.select(activity, R.id.nav_history);
        assertEquals(2, AppHelper.getAdCount(activity));
        Screens.select(activity, R.id.nav_exit);
        Screens.click(((AlertDialog) Screens.latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(3, AppHelper.getAdCount(activity));
        Screens.select(activity, R.id.nav_history);
        assertEquals(1, AppHelper.getAdCount(activity));
    }

    @Test
    public void drawerItemsSwitchScreensAndTitle() {
        MainActivity activity = Screens.start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // These are parallel arrays: item i must show tag i with title i and hide the other three.
        // Ending on English returns to the opening screen.
        int[] items = {R.id.boroToeng, R.id.nav_favourite, R.id.nav_history, R.id.englishToPortuguese};
        String[] tags = {"2", "3", "4", "1"};
        String[] titles = {"Portuguese to English Dictionary", "Favourite List", "History List",
                "English to Portuguese Dictionary"};
        for (int i = 0; i < items.length; i++) {
            Screens.select(activity, items[i]);
            assertEquals(titles[i], toolbar.getTitle().toString());
            for (String tag : tags) {
                // The tag is the assert message, so a failure names the screen that was wrongly
                // shown or hidden.
                assertEquals(tag, tag.equals(tags[i]), shown(activity, tag));
            }
        }
    }
}
