/*
 * Checks how SplashActivity handles the font and hands over. With no font, or one without the
 * download flag, it starts DownloadService; with the flag set it starts none. A touch opens
 * MainActivity only once, even after the splash's own thread ends. The font file is deleted before
 * and after each test, because files on disk survive Robolectric's reset between tests.
 */
package com.eltefen;

import android.content.Intent;
import android.view.MotionEvent;

import com.eltefen.util.DownloadService;
import com.eltefen.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The app's data folder, which the host creates on a device. */
    private final File dataDir = new File("/data/data/english.dot.portuguese");
    /**
     * This is the same path AppHelper and DownloadService build for this package.
     */
    private final File font = new File(dataDir, "JNNFont.ttf");

    @Before
    @After
    public void removeFont() {
        font.delete();
    }

    /** Launches the splash and returns the service it started, after it has opened MainActivity. */
    private Intent launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = Screens.nextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Read after MainActivity has started, so any service the splash meant to start is already
        // recorded; null means none.
        return shadowOf(splash).getNextStartedService();
    }

    @Test
    public void missingFontStartsDownloadThenMain() throws Exception {
        Intent service = launch();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void downloadedFontStartsNoDownload() throws Exception {
        dataDir.mkdirs();
        // These 100 zero bytes, with the download flag set, are accepted and no download starts.
        Files.write(font.toPath(), new byte[100]);
        new PreferenceStore(RuntimeEnvironment.getApplication()).setFlag("font_download", true);
        assertNull(launch());
    }

    @Test
    public void fontOfWrongSizeIsDeletedAndDownloadedAgain() throws Exception {
        dataDir.mkdirs();
        // The same 100 bytes but with no flag: the splash deletes the file and starts the service
        // again.
        Files.write(font.toPath(), new byte[100]);
        Intent service = launch();
        assertFalse(font.exists());
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void touchOpensMainOnlyOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A down then up event; the splash opens MainActivity from the touch.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(MainActivity.class.getName(), Screens.nextActivity(splash).getComponent().getClassName());
        Thread splashThread = null;
        // The splash thread is read by reflection once it exists.
        for (int i = 0; i < 500 && splashThread == null; i++) {
            Thread.sleep(10);
            Screens.idle();
            splashThread = ReflectionHelpers.getField(splash, "splashThread");
        }
        // Joining it lets the check below see anything the thread would start when it ends;
        // nothing may follow the touch's start.
        splashThread.join();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
