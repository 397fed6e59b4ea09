/*
 * Installs three packages into Robolectric's package manager and checks that TwAppInfoService
 * lists every one and marks exactly two of them as user apps.
 */
package com.eltator.game.sdk.connect;

import static android.content.pm.ApplicationInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.*;

import com.eltator.gamesdk.net.model.AppInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TwAppInfoServiceTest {

    private static long users(List<AppInfo> apps) {
        return apps.stream().filter(AppInfo::isUserApp).count();
    }

    @Test
    public void listsInstalledAppsWithUserFlag() {
        Context context = RuntimeEnvironment.getApplication();
        TwAppInfoService service = new TwAppInfoService(context);
        List<AppInfo> before = service.getAppInfos();
        // Plain system, no flags, and an updated system app; the expected +2 user apps means only
        // the first is counted as a system app.
        int[] flags = {FLAG_SYSTEM, 0, FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP};
        for (int i = 0; i < flags.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "a.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.flags = flags[i];
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        List<AppInfo> after = service.getAppInfos();
        // Counts are compared with the first listing, since the environment may already hold
        // packages.
        assertEquals(before.size() + 3, after.size());
        assertEquals(users(before) + 2, users(after));
    }
}
