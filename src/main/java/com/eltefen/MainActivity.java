/*
 * Hosts a navigation drawer that switches between four fragments (two search screens, favourites
 * and history) layered in one container and toggled with hide/show, and shows banner and
 * interstitial ads. onCreate sets up ads, toolbar and drawer, adds all four fragments with only
 * the English one visible, then opens the word database and calls showFragment(0). Drawer
 * selections go through onNavigationItemSelected, which either swaps fragments through
 * showFragment or starts external intents. A stored counter, read and written through AppHelper,
 * decides when an interstitial is shown: on every third counted action, and only if an ad has
 * loaded.
 */
package com.eltefen;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.eltefen.database.WordDatabase;
import com.eltefen.screen.FavouriteFragment;
import com.eltefen.screen.HistoryFragment;
import com.eltefen.screen.SearchFragment;
import com.eltefen.screen.SearchFragment2;
import com.eltefen.util.AppHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import english.dot.portuguese.R;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private SearchFragment englishFragment;
    private SearchFragment2 portugueseFragment;
    private FavouriteFragment favouriteFragment;
    private HistoryFragment historyFragment;
    /**
     * The fragment currently shown; showFragment hides it before showing the next one, so it must
     * be set by setupFragments before the first switch.
     */
    private Fragment currentFragment;
    private Toolbar toolbar;

    private Context context;
    /**
     * Created in setupInterstitialAd, which onCreate calls before showFragment(0); showFragment(0)
     * reads it, so reversing that order would dereference null.
     */
    private InterstitialAd interstitialAd;
    FragmentManager fragmentManager;

    /**
     * Index 0 to 3 selects English search, Portuguese search, favourites or history; callers in
     * this class pass only these values.
     */
    private void showFragment(int index) {
        Fragment showFragment = null;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                showFragment = englishFragment;

                // The counter rises by one per call until it is a multiple of 3. Then a loaded ad
                // is shown and the counter resets to 1, so from 1 the ad comes up on the third
                // following call (1→2→3→show). If no ad has loaded, the counter stays at its
                // multiple of 3, so the next call tries again.
                int adCount = AppHelper.getAdCount(context);
                if (adCount % 3 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        AppHelper.setAdCount(context, 1);
                    }
                } else {
                    AppHelper.setAdCount(context, ++adCount);
                }

                break;

            case 1:
                showFragment = portugueseFragment;
                break;
            case 2:
                showFragment = favouriteFragment;

                // On API 26 and later, reordering is turned off so the detach and attach below are
                // not merged away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ft.setReorderingAllowed(false);
                }
                // Detaching and re-attaching tears down and rebuilds the fragment's view, so the
                // list is re-created each time the screen is opened.
                ft.detach(favouriteFragment).attach(favouriteFragment).commit();

                break;
            case 3:
                showFragment = historyFragment;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ft.setReorderingAllowed(false);
                }
                ft.detach(historyFragment).attach(historyFragment).commit();

                break;
        }

        // A separate transaction does the visible swap; the fragment stays added, so search
        // screens keep their state between switches.
        fragmentManager.beginTransaction().hide(currentFragment).show(showFragment).commit();
        currentFragment = showFragment;
    }

    /**
     * The banner stays in its layout visibility until a result arrives: it becomes VISIBLE on load
     * and GONE on failure.
     */
    private void setupBannerAd() {
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses a mailto: SENDTO intent with an empty address, so only mail apps are offered; the
     * subject is "About " plus the app_name string.
     */
    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "About "
                + getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send Email..."));
    }

    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // An interstitial can be shown once, so a new one is requested as soon as it closes, ready
        // for the next counted action.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitialAd();
            }
        });
        requestInterstitialAd();
    }

    /**
     * All four fragments go into the same container with tags "1" to "4". Every fragment except
     * the English one is hidden at once, so on start only that screen is visible and later
     * switches need only hide/show.
     */
    private void setupFragments() {
        englishFragment = new SearchFragment();
        portugueseFragment = new SearchFragment2();
        favouriteFragment = new FavouriteFragment();
        historyFragment = new HistoryFragment();

        fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.drawerlayout, historyFragment, "4")
                .hide(historyFragment)
                .commit();
        fragmentManager.beginTransaction()
                .add(R.id.drawerlayout, favouriteFragment, "3")
                .hide(favouriteFragment)
                .commit();
        fragmentManager.beginTransaction()
                .add(R.id.drawerlayout, portugueseFragment, "2")
                .hide(portugueseFragment)
                .commit();
        fragmentManager.beginTransaction()
                .add(R.id.drawerlayout, englishFragment, "1")
                .commit();

        // showFragment needs this set before its first hide(currentFragment).
        currentFragment = englishFragment;
    }

    /**
     * Each call builds a fresh request; isLoaded() stays false until it completes, so counted
     * actions before then show no ad.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Every branch falls through to closing the drawer, and returning true marks the item as
        // selected.
        if (id == R.id.englishToPortuguese) {
            showFragment(0);
            toolbar.setTitle("English to Portuguese Dictionary");
        } else if (id == R.id.boroToeng) {
            showFragment(1);
            toolbar.setTitle("Portuguese to English Dictionary");
        } else if (id == R.id.nav_contact) {
            sendEmail();
        } else if (id == R.id.nav_favourite) {


            // Same every-third-action counter as showFragment case 0, run here because
            // showFragment(2) does not count.
            int adCount = AppHelper.getAdCount(context);
            if (adCount % 3 == 0) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AppHelper.setAdCount(context, 1);
                }
            } else {
                AppHelper.setAdCount(context, ++adCount);
            }


            showFragment(2);
            toolbar.setTitle("Favourite List");
        } else if (id == R.id.nav_history) {

            // Same counter rule, applied before switching to the history screen.
            int adCount = AppHelper.getAdCount(context);
            if (adCount % 3 == 0) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AppHelper.setAdCount(context, 1);
                }
            } else {
                AppHelper.setAdCount(context, ++adCount);
            }
            showFragment(3);
            toolbar.setTitle("History List");
        } else if (id == R.id.nav_otherDic) {
            // Tries the market: scheme first; if no app handles it, ActivityNotFoundException
            // sends the user to the web URL instead.
            try {
                Intent rate = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.english.boro.dictionary.translator"));
                startActivity(rate);
            } catch (android.content.ActivityNotFoundException anfe) {
                Intent rate = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://translate.google.co.in"));
                startActivity(rate);
            }

        } else if (id == R.id.more_apps) {
            // Both paths open the same web URL in a viewing app.
            try {
                Intent rate = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://translate.google.co.in"));
                startActivity(rate);
            } catch (android.content.ActivityNotFoundException anfe) {
                Intent rate = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://translate.google.co.in"));
                startActivity(rate);
            }
        } else if (id == R.id.nav_rate) {
            // Opens this app's own store page by package name, falling back to the https store
            // page when no app handles market:.
            try {
                Intent rate = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rate);
            } catch (android.content.ActivityNotFoundException anfe) {
                Intent rate = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rate);
            }
        } else if (id == R.id.nav_send) {
            // Shares this app's store link as plain text through a chooser.
            String text = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "");
            share.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(share, "Share via"));
        } else if (id == R.id.nav_exit) {

            // Yes finishes this activity; No closes the dialog and counts one action toward the
            // next interstitial.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Are you sure you want to exit?");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();


                    int adCount = AppHelper.getAdCount(context);
                    if (adCount % 3 == 0) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            AppHelper.setAdCount(context, 1);
                        }
                    } else {
                        AppHelper.setAdCount(context, ++adCount);
                    }

                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        }

        // Runs after every selection, including the exit dialog, so the drawer closes whatever the
        // choice.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;

    }

    /**
     * super is never called, so Back does not finish this activity. An open drawer is closed, and
     * a drawer that is not visible is opened.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        if (!drawer.isDrawerVisible(GravityCompat.START))
            drawer.openDrawer(GravityCompat.START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = this;

        // The interstitial is created here, before setupFragments and showFragment(0) below,
        // because the counter in case 0 calls isLoaded() on it.
        setupBannerAd();
        setupInterstitialAd();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The app starts with the drawer open so the user sees the menu first.
        drawer.openDrawer(GravityCompat.START);

        // Fragments must exist before showFragment(0). If opening the database throws,
        // showFragment is skipped, but the English fragment is still visible from setupFragments.
        setupFragments();

        // getWritableDatabase opens or creates the database; showFragment(0) runs only if that
        // succeeds, and a failure is printed and ignored.
        WordDatabase db = new WordDatabase(this);
        try {
            db.getWritableDatabase();
            showFragment(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
