package com.eltator.gamesdk.createpackage;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TwCreatePackageTest {

    @Test
    public void writesTheAssetToFilesDir() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwCreatePackage.getInstance().createPackage(activity);
        byte[] asset = activity.getAssets().open("WXPayEntryActivity.txt").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(new File(activity.getFilesDir(), "WXPayEntryActivity.java").toPath()));
        assertTrue(new String(asset, "utf-8").contains("class WXPayEntryActivity"));
    }
}
