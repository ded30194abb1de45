/*
 * Finds the start screen through the manifest rather than by name, so changing the launcher
 * activity needs no edit here, then hands over to MainActivity the way the splash does.
 */
package com.eltefen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import english.dot.portuguese.R;

/**
 * The start: plays the launcher's part under Robolectric, the app's host here. It starts the
 * activity that the manifest's MAIN/LAUNCHER intent names, follows the activity that it starts,
 * and prints what MainActivity shows. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        // setup() runs create, start, resume and visible, so the splash's background work is
        // already under way.
        Activity splash = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // The splash starts MainActivity on its own timing, so this polls until a start is
        // recorded.
        Intent next = Screens.nextActivity(splash);
        System.out.println("Splash started: " + next.getComponent().getClassName());
        // Robolectric records started intents without running them, so the next activity is built
        // by hand from the recorded intent.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Flushes posted main-thread work so the toolbar, drawer and list show the finished start.
        Screens.idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println("Drawer open: " + drawer.isDrawerOpen(GravityCompat.START));
        ListView words = main.findViewById(R.id.listView);
        System.out.println("Words listed: " + String.join(" ", Screens.rows(words, R.id.Words)));
    }
}
