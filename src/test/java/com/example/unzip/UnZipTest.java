/*
 * Robolectric tests for UnZip. Creating the activity unpacks data/readme.txt into every external
 * files directory, but only while the "firstGame" flag in isRelease.xml is still true, and then
 * clears that flag. The static unZip helper is tested directly: it must create a missing root, and
 * it must keep existing files unless its last argument is true. A missing asset must only be
 * printed to System.err, leaving the flag set so a later launch retries.
 */
package com.example.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnZipTest {

    /**
     * Expected content of data/readme.txt after unpacking; tests compare against it to tell
     * freshly unpacked files from ones they wrote themselves.
     */
    private static final String UNPACKED = "placeholder\n";

    private final Application app = RuntimeEnvironment.getApplication();

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private boolean firstGame() {
        return app.getSharedPreferences("isRelease.xml", Context.MODE_PRIVATE).getBoolean("firstGame", true);
    }

    @Test
    public void firstLaunchUnpacksIntoEveryExternalFilesDirOverwritingOldFiles() throws IOException {
        // Writing "old" first shows that the first launch overwrites existing files rather than
        // skipping them.
        write(new File(app.getExternalFilesDirs(null)[0], "data/readme.txt"), "old");
        Robolectric.buildActivity(UnZip.class).create();
        for (File dir : app.getExternalFilesDirs(null)) {
            assertEquals(UNPACKED, read(new File(dir, "data/readme.txt")));
        }
        assertFalse(firstGame());
    }

    @Test
    public void laterLaunchUnpacksNothing() {
        // commit stores the flag synchronously, so it is already saved before the activity reads
        // it.
        app.getSharedPreferences("isRelease.xml", Context.MODE_PRIVATE).edit().putBoolean("firstGame", false).commit();
        Robolectric.buildActivity(UnZip.class).create();
        assertFalse(new File(app.getExternalFilesDir(null), "data").exists());
    }

    @Test
    public void unZipCreatesRootAndKeepsOrOverwritesByIsUp() throws IOException {
        File root = new File(app.getFilesDir(), "missing/root");
        File file = new File(root, "data/readme.txt");
        UnZip.unZip(app, "data.zip", root.getPath(), false);
        assertEquals(UNPACKED, read(file));
        write(file, "kept");
        // With false, the existing "kept" file is left untouched.
        UnZip.unZip(app, "data.zip", root.getPath(), false);
        assertEquals("kept", read(file));
        UnZip.unZip(app, "data.zip", root.getPath(), true);
        assertEquals(UNPACKED, read(file));
    }

    @Test
    public void missingAssetPrintsErrorThrowsNothingAndKeepsFirstGameForRetry() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // System.err is captured so the printed asset name can be checked; the finally block
        // restores the stream even if replaceData throws.
        System.setErr(new PrintStream(printed));
        try {
            // get() builds the activity without calling onCreate, so only replaceData runs.
            UnZip.replaceData(Robolectric.buildActivity(UnZip.class).get(), "missing.zip");
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("missing.zip"));
        assertFalse(new File(app.getExternalFilesDir(null), "data").exists());
        assertTrue(firstGame());
    }
}
