/*
 * Checks that createPackage copies the WXPayEntryActivity.txt asset byte for byte into the app's
 * files directory as WXPayEntryActivity.java.
 */
package com.eltator.gamesdk.createpackage;

import static org.junit.Assert.*;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TwCreatePackageTest {

    @Test
    public void writesTheAssetToFilesDir() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TwCreatePackage.getInstance().createPackage(activity);
        byte[] asset = activity.getAssets().open("WXPayEntryActivity.txt").readAllBytes();
        // Guards the comparison: the asset must hold real class source, not be empty.
        assertTrue(new String(asset, "utf-8").contains("class WXPayEntryActivity"));
        assertArrayEquals(asset, Files.readAllBytes(new File(activity.getFilesDir(), "WXPayEntryActivity.java").toPath()));
    }
}
