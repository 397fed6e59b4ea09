package com.eltator.game.sdk.connect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.eltator.gamesdk.net.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwAppInfoServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static int users(List<AppInfo> apps) {
        int n = 0;
        for (AppInfo app : apps) {
            n += app.isUserApp() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listsInstalledAppsWithUserFlag() {
        TwAppInfoService service = new TwAppInfoService(context);
        List<AppInfo> before = service.getAppInfos();
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.user", 0);
        install("com.example.updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        List<AppInfo> after = service.getAppInfos();
        assertEquals(before.size() + 3, after.size());
        assertEquals(users(before) + 2, users(after));
    }
}
