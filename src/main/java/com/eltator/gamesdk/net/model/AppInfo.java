/*
 * Data record for one installed app, holding its name, package name, version and a user-app flag;
 * only the flag has a getter.
 */
package com.eltator.gamesdk.net.model;

/**
 * 手机上安装的应用
 */
public class AppInfo {
	private String app_name;
	private String packagename;
	private String app_version;
	private boolean userApp;

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public boolean isUserApp() {
		return userApp;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}
}
