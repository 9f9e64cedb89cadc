/*
 * Holds one plugin upgrade description: target version, text, mode, the APK's MD5, size, download
 * URL and channel, and whether an upgrade applies. Fields are public and also reachable through
 * getters and setters, so both routes read and write the same values.
 */
package com.sina.sinavideo.sdk;

public class PluginUpgradeInfo {

	/**
	 * Static and mutable, so it is shared by all instances.
	 */
	public static String PLUGIN_UPGRADE_INFO = " ";
	public int upgradeVersion;

	public String upgradeIntroduction;

	public int upgradeMode;

	public String apkFileMd5;

	public long apkFileSize;

	public String apkFileUrl;
	
	public String apkChannel;
	
	/**
	 * Its getter is named isUpgrade and its setter setUpgrade.
	 */
	public boolean isUpgrade;

	public int getUpgradeVersion() {
		return upgradeVersion;
	}

	public void setUpgradeVersion(int upgradeVersion) {
		this.upgradeVersion = upgradeVersion;
	}

	public String getUpgradeIntroduction() {
		return upgradeIntroduction;
	}

	public void setUpgradeIntroduction(String upgradeIntroduction) {
		this.upgradeIntroduction = upgradeIntroduction;
	}

	public int getUpgradeMode() {
		return upgradeMode;
	}

	public void setUpgradeMode(int upgradeMode) {
		this.upgradeMode = upgradeMode;
	}

	public String getApkFileMd5() {
		return apkFileMd5;
	}

	public void setApkFileMd5(String apkFileMd5) {
		this.apkFileMd5 = apkFileMd5;
	}

	public long getApkFileSize() {
		return apkFileSize;
	}

	public void setApkFileSize(long apkFileSize) {
		this.apkFileSize = apkFileSize;
	}

	public String getApkFileUrl() {
		return apkFileUrl;
	}

	public void setApkFileUrl(String apkFileUrl) {
		this.apkFileUrl = apkFileUrl;
	}

	public boolean isUpgrade() {
		return isUpgrade;
	}

	public void setUpgrade(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	public String getApkChannel() {
		return apkChannel;
	}

	public void setApkChannel(String apkChannel) {
		this.apkChannel = apkChannel;
	}
}
