/*
 * Checks that the crash handler installed during initSDK writes one crash_ file holding the
 * exception to external storage and then passes the exception on to the handler that was set
 * before it.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwMobilePlatformApplicationTest {
    /**
     * Set by the previously installed handler and read after the thread ends.
     */
    private Throwable passedOn;

    @Test
    public void uncaughtExceptionWritesCrashFileAndReachesPreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Field app = TwMobilePlatformApplication.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null); // a fresh handler over the one set here
        // Must come before initSDK so the SDK's handler finds this one as its previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn = e);
        try {
            TwSdkTestSupport.initSDK();
            Thread thread = new Thread(() -> { throw new IllegalStateException("boom"); });
            thread.start();
            thread.join();
        } finally {
            // Restores the JVM-wide default so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("boom", passedOn.getMessage());
        File[] crash = new File(Environment.getExternalStorageDirectory(), "com.eltator.mobile").listFiles((d, n) -> n.startsWith("crash_"));
        assertEquals(1, crash.length);
        assertTrue(new String(Files.readAllBytes(crash[0].toPath()), "utf-8").contains("IllegalStateException: boom"));
    }
}
