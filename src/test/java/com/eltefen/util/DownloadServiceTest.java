/*
 * Checks that DownloadService fetches the font from the URL held in the default preference
 * font_server, writes it to the app's data folder and sets the font_download flag only when the
 * download succeeds. Before each test, a local HttpServer on a free port serves a system TrueType
 * file and the preference is pointed at it. download() then starts the service and polls until it
 * stops itself. Teardown stops the server and deletes the file so no test sees another's download.
 */
package com.eltefen.util;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * This is where the service is expected to write the font; it is deleted before and after each
     * test so an old copy can't pass the checks.
     */
    private final File font = new File("/data/data/english.dot.portuguese/JNNFont.ttf");
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private byte[] served;

    @Before
    public void startFontServer() throws Exception {
        // The host creates the app's data folder on a device.
        font.getParentFile().mkdirs();
        font.delete();
        // Any real TrueType file works here, and the last check expects a typeface other than
        // Typeface.DEFAULT to be built from it.
        served = Files.readAllBytes(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath());
        // Port 0 lets the system pick a free port, which is read back below for the URL; a backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/JNNFont.ttf", exchange -> {
            // The length is taken from the served bytes, so the body is declared and sent in full.
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(served);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("font_server",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/JNNFont.ttf").apply();
    }

    @After
    public void stopFontServer() {
        server.stop(0);
        font.delete();
    }

    /** Starts the service as SplashActivity does and waits until it stops itself. */
    private void download() throws InterruptedException {
        ServiceController<DownloadService> controller =
                Robolectric.buildService(DownloadService.class, new Intent()).create().startCommand(0, 1);
        // The loop polls every 10 ms for up to 500 rounds, about 5 s, waiting for the service's
        // own stop; the checks run afterwards even if it never stopped.
        for (int i = 0; i < 500 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadsFontAndSetsFlag() throws Exception {
        download();
        assertArrayEquals(served, Files.readAllBytes(font.toPath()));
        assertTrue(new PreferenceStore(app).getFlag("font_download"));
        assertNotSame(Typeface.DEFAULT, AppHelper.loadDownloadedFont(app));
    }

    @Test
    public void serverDownSetsNoFlag() throws Exception {
        // With the server stopped before the start, the connection fails, so neither the file nor
        // the flag is expected.
        server.stop(0);
        download();
        assertFalse(font.exists());
        assertFalse(new PreferenceStore(app).getFlag("font_download"));
    }
}
