/*
 * Plain holder pairing a name and an icon int with an array of folder type codes.
 */
package com.jalvilix.contentpack.common;

public class PackEntry {
	public int[] folderTypes;
	public String name;
	public int icon;
}
