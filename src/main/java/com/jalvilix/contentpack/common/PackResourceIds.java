/*
 * Holds three fixed integer resource IDs, named for icon, banner and logo, assigned in a static
 * initializer.
 */
package com.jalvilix.contentpack.common;

public final class PackResourceIds {
	public static final int packIconRes;
	public static final int packBannerRes;
	public static final int packLogoRes;

	static {
		packIconRes = 2130968576;
		packBannerRes = 2130968577;
		packLogoRes = 2130968578;
	}
}
