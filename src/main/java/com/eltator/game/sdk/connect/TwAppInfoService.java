/*
 * Lists installed applications through PackageManager and turns each one into an AppInfo with its
 * label, package name, version and a user-app flag. filterApp sets that flag from the application
 * flags. getAppInfoThread runs the same scan on a new thread and keeps only the user apps.
 */
package com.eltator.game.sdk.connect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eltator.gamesdk.net.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得系统应该程序信息的类
 */
public class TwAppInfoService {
	private Context context;
	private PackageManager pm;

	public TwAppInfoService(Context ctx) {
		context = ctx;
		// The PackageManager is fetched once from the given context and reused for every query.
		pm = context.getPackageManager();
	}

	/**
	 * 过滤用户程序,提取用户应用程序，就过滤系统程序
	 */
	public boolean filterApp(ApplicationInfo info) {
		// 有些系统应用是可以更新的，如果用户自己下载了一个系统的应用来更新了原来的，它还是系统应用，这个就是判断这种情况的
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			// 代表的是系统的应用,但是被用户升级了. 用户应用
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			// 代表的用户的应用
			return true;
		}
		// Reached only for a system app that was not updated.
		return false;
	}
	
	/**
	 * 获得用户应用
	 */
	public void getAppInfoThread() {
		// The scan runs on a separate thread, so the caller does not wait for every package to be
		// queried.
		new Thread() {
			public void run() {
				TwAppInfoService appservice = new TwAppInfoService(context);
				List<AppInfo> appinfos = appservice.getAppInfos();
				List<AppInfo> userInfos = new ArrayList<AppInfo>();
				for (AppInfo infos : appinfos) {
					if (infos.isUserApp()){
						userInfos.add(infos);
					}
				}
				
			};
		}.start();
	}
	

	public List<AppInfo> getAppInfos() {
		List<AppInfo> appinfos = new ArrayList<AppInfo>();
		
		// GET_UNINSTALLED_PACKAGES also returns apps that were uninstalled but still have their
		// data kept.
		List<ApplicationInfo> packinfos = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (ApplicationInfo info : packinfos) {
			AppInfo appinfo = new AppInfo();

			String name = info.loadLabel(pm).toString();
			appinfo.setApp_name(name);
			

			String packname = info.packageName;
			appinfo.setPackagename(packname);
			String version;
			try {
				// If the package can't be found, the exception is printed and the version stays
				// unset, but the app is still added to the list.
				version = pm.getPackageInfo(packname, 0).versionName;
				appinfo.setApp_version(version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			appinfo.setUserApp(filterApp(info));
			appinfos.add(appinfo);
		}
		return appinfos;

	}
}
