/*
 * Shows a splash screen while a background task checks a font file in the app's data directory and
 * builds WordDatabase, then opens MainActivity. A missing font file, or one whose size in KiB is
 * wrong with no completion flag set, starts DownloadService. After the task, a thread starts
 * MainActivity at once on success or after 500 ms on failure; a touch can start it earlier. The
 * mainStarted flag lets only one of these paths start MainActivity, and onPause finishes the
 * splash.
 */
package com.eltefen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.eltefen.database.WordDatabase;
import com.eltefen.util.DownloadService;
import com.eltefen.util.PreferenceStore;

import english.dot.portuguese.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends AppCompatActivity {
    private Thread splashThread;
    private String dataDir;
    private PreferenceStore preferences;
    /** Set by whichever of a touch or the splash thread opens MainActivity first; the other skips it. */
    private final AtomicBoolean mainStarted = new AtomicBoolean();

    private boolean fileExists(String filename) {

        File file = new File(filename);
        return file.exists();
    }

    /**
     * Integer division drops the remainder, so any length from 13,856,768 to 13,857,791 bytes
     * (13532 × 1024 up to the next KiB) passes, and a file of length 0 fails.
     */
    private boolean isFontSizeCorrect(String filename) {
        File file = new File(filename);
        long size = file.length() / 1024;
        return size == 13532;
    }

    /**
     * Runs on the PreloadTask background thread. The download service is started from there,
     * without waiting for the download to finish.
     */
    private void checkFontFile() {

        String fontfile = dataDir + "JNNFont.ttf";
        if (fileExists(fontfile)) {

            // Either the stored font_download flag or the exact KiB size is enough to keep the
            // existing file.
            if (this.preferences.getFlag("font_download") || isFontSizeCorrect(fontfile)) {
                Log.e(">>>", "already Exist");

            } else {
                // A wrong-sized file is deleted before downloading again; if the delete fails,
                // only a log entry is written and no download starts.
                if (!new File(fontfile).delete()) {
                    Log.e(">>>", "File Reading Error");

                } else {
                    startDownload();
                    Log.e(">>>", "startDownload();");
                }
            }


        } else {
            // Clears the flag for a missing file, so a stale true value cannot later keep a
            // replacement file of the wrong size.
            this.preferences.setFlag("font_download", false);
            Log.e(">>>", "startDownload();");
            startDownload();

        }

    }

    private void startDownload() {
        startService(new Intent(this, DownloadService.class));
    }

    @Override
    public void onBackPressed() {
        // Ignore
    }

    @SuppressLint("SdCardPath")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        this.preferences = new PreferenceStore(this);
        // Ends with a slash so a file name can be appended directly, as checkFontFile does.
        this.dataDir = "/data/data/" + getPackageName() + "/";

        new PreloadTask().execute();
    }

    /**
     * Processes splash screen touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // splashThread is null until onPostExecute runs, so a touch before then throws here; the
        // catch finishes the activity and the launch below still happens.
        finish();
        try {
            splashThread.interrupt();
        } catch (Exception e) {
            finish();
        }
        // compareAndSet lets only one path start MainActivity: if the interrupted thread reaches
        // its finally block after this, it does not start it a second time.
        if (mainStarted.compareAndSet(false, true))
            startActivity(new Intent(this, MainActivity.class));
        return super.onTouchEvent(evt);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The splash is finished whenever it leaves the foreground, including when MainActivity
        // opens.
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class PreloadTask extends AsyncTask<Void, Void, Boolean> {

        // in background
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Any exception from the font check or the database constructor yields false;
            // MainActivity still opens, only later.
            try {
                checkFontFile();
                new WordDatabase(SplashActivity.this);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        // after background done
        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // onPostExecute runs on the main thread, but the launch itself happens on this new
                // thread. The zero sleep makes it start MainActivity almost at once.
                splashThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(0);
                        } catch (Exception e) {

                        } finally {
                            if (mainStarted.compareAndSet(false, true))
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    }
                };
            } else {
                // On failure the launch waits 500 ms; an interrupt from onTouchEvent cuts the wait
                // short and goes straight to the finally block.
                splashThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {

                        } finally {
                            if (mainStarted.compareAndSet(false, true))
                                SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    }
                };
            }

            splashThread.start();
            super.onPostExecute(success);
        }
    }
}
