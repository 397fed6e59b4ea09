/*
 * Robolectric test that initializes the SDK and checks that SdkUserAdapter accepts only individual
 * configured method names.
 */
package com.a.b.c.bridge;

import static org.junit.Assert.*;

import android.app.Activity;

import com.eltator.gamesdk.TwSdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkUserAdapterTest {

    @Test
    public void supportsOnlyTheConfiguredControlTypes() {
        Activity activity = TwSdkTestSupport.initSDK();
        // ELTATOR_CONTROL_TYPE=login,logout,exit,pay in the SDK config
        SdkUserAdapter adapter = new SdkUserAdapter(activity);
        assertTrue(adapter.isSupportMethod("login"));
        assertTrue(adapter.isSupportMethod("pay"));
        assertFalse(adapter.isSupportMethod("share"));
        // A comma-joined pair taken from the configured list is rejected, so the check matches
        // single names, not substrings of the list.
        assertFalse(adapter.isSupportMethod("logout,exit"));
    }
}
