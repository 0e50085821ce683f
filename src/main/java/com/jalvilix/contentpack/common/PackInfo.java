package com.jalvilix.contentpack.common;

/**
 * generic structure for pack datas
 */
class PackInfo {
	/**
	 * Fields default to null; installed defaults to false.
	 */
	String packageName = null;
	String title = null;
	String path = null;
	String url = null;
	boolean installed;
}
